package com.dorrevex.dc.teacher.action;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.view.ZoomableImageView;

public class ImageBrowseActivity extends BaseActivity {
	ZoomableImageView image;
	ProgressBar progressBar;

	private boolean menuVisible = true;
	
	final Handler handler = new ImageBrowseHandler(this);

	@Override
	protected boolean hasActionBar() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		initContentView(savedInstanceState, R.layout.base_imagebrowse_layout);
		
		getWindow().setBackgroundDrawableResource(R.color.black);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The remove action is inflated only while menuVisible is still true; onStart clears it
		// for remote images.
		if (menuVisible) {
			getMenuInflater().inflate(R.menu.base_remove_actions, menu);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;

		case R.id.actionbar_item_remove:
			Intent data = new Intent();
			
			data.putExtra("is_delete", true);
			data.putExtra("path", getIntent().getStringExtra("path"));
			
			// The caller receives result code 12 together with the original path, so it can tell
			// which image to delete.
			setResult(12, data);
			
			finish();
			break;

		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStart() {
		super.onStart();

		String path = getIntent().getStringExtra("path");
		if (path.startsWith("http://")) {
			menuVisible = false;
			new ImageDownloadThread(this, path).start();
			
		} else {
			progressBar.setVisibility(View.GONE);

			Bitmap bitmap = BitmapFactory.decodeFile(path);
			image.setImageBitmap(bitmap);
		}
	}

	@Override
	protected void setupViews() {
		image = (ZoomableImageView) findViewById(R.id.base_imagebrowse_image);
		progressBar = (ProgressBar) findViewById(R.id.base_imagebrowse_image_progress);
	}
}
