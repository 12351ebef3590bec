/*
 * Builds a homework form for a new or existing assignment: free text, recipient classes picked in
 * HomeworkStudentsActivity, files picked in FileChooserActivity and a validity period chosen from
 * a spinner dialog, all sent through HomeworkService. One WorkerThread runs both network jobs. The
 * taskType field, set just before the worker starts, tells onRun which service call to make and
 * tells onSuccess how to read the Bundle. When the intent carries common.data.id, onStart loads
 * that homework into the form until one load succeeds. attachPaths mirrors the paths added through
 * the chooser, so that route cannot add the same file twice.
 */
package com.dorrevex.dc.teacher.action;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.common.library.exception.NetworkException;
import com.common.library.callback.TaskListener;
import com.common.library.service.WorkerThread;
import com.dorrevex.dc.teacher.util.ParseText;
import mehdi.sakout.fancybuttons.FancyButton;
import com.dorrevex.dc.teacher.view.SwipeMenuListView.OnMenuItemClickListener;
import com.dorrevex.dc.teacher.view.SwipeMenuListView;
import com.dorrevex.dc.teacher.view.swipe.menu.SwipeMenu;
import com.dorrevex.chooser.library.FileChooserActivity;
import com.dorrevex.chooser.library.utils.FileUtils;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.adapter.HomeworkNewAttachAdapter;
import com.dorrevex.dc.teacher.model.AttachModel;
import com.dorrevex.dc.teacher.model.ClassModel;
import com.dorrevex.dc.teacher.model.HomeworkModel;
import com.dorrevex.dc.teacher.service.http.HomeworkService;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.view.SpinnerDialogFragment;
import com.dorrevex.dc.teacher.view.SpinnerDialogFragment.SpinnerClickListener;
import com.dorrevex.library.util.IntIntMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class HomeworkNewActivity extends BaseActivity implements
		OnClickListener, TaskListener, OnMenuItemClickListener
{

	@Override
	protected boolean isHomeButtonEnabled()
	{
		return true;
	}

	private SwipeMenuListView listView;

	private EditText contentInput;
	private TextView groupText;

	private TextView topicText;
	private TextView fileAddView;
	/**
	 * The same list object is passed to the adapter and assigned to the submitted model's
	 * listAttachs.
	 */
	private ArrayList<AttachModel> attachs = new ArrayList<AttachModel>();
	private HomeworkNewAttachAdapter attachAdapter;

	private final WorkerThread worker = new WorkerThread();
	/**
	 * Selects the job for onRun and onSuccess: 4421 submits the form and 4422 loads an existing
	 * homework. It starts as 4421, and submitHomework sets it again before each submit.
	 */
	private int taskType = 4421;
	/**
	 * Set only after a load returns a model. Because of this, onStart reloads after a failed or
	 * empty load, but not after returning from the class or file pickers.
	 */
	private boolean contentLoaded = false;
	/**
	 * Passed to submitNewHomework. The save button sets 0 and the submit button sets 1, and onRun
	 * reads whichever was set last.
	 */
	private int submitFlag = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The results of the two pickers started from onClick are told apart by request code.
		switch (requestCode)
		{
		case SELECT_CLASSES:
		{
			if (resultCode == Activity.RESULT_OK && data != null)
			{
				// The class picker returns its selection under the same key this activity used to
				// send it the current selection.
				ArrayList<String> responses = data
						.getStringArrayListExtra("common.data.content");
				// Clearing before adding makes the picker's list replace the old selection rather
				// than merge with it.
				selectedClasses.clear();
				selectedClasses.addAll(responses);
				// With three classes picked, the label shows the format_selected_cls text for 3;
				// with none, it falls back to the select prompt.
				int selected = selectedClasses.size();
				if (selected > 0)
				{
					String topic = getString(R.string.format_selected_cls,
							selected);
					ParseText parseText = new ParseText();
					CharSequence styledText = parseText.setDigitalContentStyle(
							topic, 15);
					groupText.setText(styledText);
				} else
				{
					groupText.setText(R.string.select_receipe_student);
				}
			}
		}
			break;
		case OPEN_FILECHOOSER:
		{
			if (resultCode == Activity.RESULT_OK && data != null)
			{
				Uri uri = data.getData();
				String path = FileUtils.getPath(this, uri);
				// A path not yet in attachPaths becomes an AttachModel whose size, name and path
				// come from the File.
				if (!attachPaths.contains(path))
				{
					File file = new File(path);
					AttachModel model = new AttachModel();
					model.size = file.length();
					model.state = 0;
					model.path = path;
					// Each new entry gets its id from the current time in milliseconds and its
					// state set to 0.
					model.id = String.valueOf(System.currentTimeMillis());
					model.name = file.getName();
					attachs.add(model);

					// Recording the path here is what lets the check above reject a second pick;
					// onMenuItemClick removes it again.
					attachPaths.add(path);
					attachAdapter.onResetDatas(attachs);
					attachAdapter.notifyDataSetChanged();
					if (attachs.isEmpty())
					{
						topicText.setText(R.string.add_attach_hint);
					} else
					{
						String topic = getString(
								R.string.chooser_selected_file_topic,
								attachs.size());
						ParseText parseText = new ParseText();
						CharSequence styledText = parseText
								.setDigitalContentStyle(topic, 15);
						topicText.setText(styledText);
					}

				} else
				{
					// A repeated path only shows a toast and returns, so super.onActivityResult is
					// not reached in that case.
					ToastUtils.showToast(this,
							R.string.chooser_exist_message);
					return;
				}

			}

		}
			break;
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.homework_new_fileadd:
		{
			// createChooser wraps the file chooser intent. The picked Uri comes back in
			// onActivityResult under OPEN_FILECHOOSER and is turned into a path there.
			Intent target = new Intent(this, FileChooserActivity.class);
			Intent intent = Intent.createChooser(target,
					getString(R.string.chooser_title));
			startActivityForResult(intent, OPEN_FILECHOOSER);
		}
			break;
		case R.id.homework_new_save:
		{
			// submitFlag has to be set before submitHomework starts the worker, because onRun
			// reads it when building the request.
			submitFlag = 0;
			submitHomework();
		}
			break;
		case R.id.homework_new_lasts:
		{
			// Any dialog still tagged spinner.dialog is removed in the same transaction, so only
			// one period chooser is shown. The back stack entry lets Back pop it.
			FragmentTransaction transaction = getSupportFragmentManager()
					.beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag(
					"spinner.dialog");
			if (prev != null) transaction.remove(prev);
			transaction.addToBackStack(null);
			String[] values = getResources().getStringArray(
					R.array.lasttime_array);
			SpinnerDialogFragment dialog = SpinnerDialogFragment.newInstance(values);
			dialog.setOnSpinnerDialogClickListener(new SpinnerClickListener()
			{

				@Override
				public void onSpinnerClick(CharSequence[] items, int postion)
				{
					// The clicked position becomes validityPeriod and is also the key into
					// validityLabels, so the button shows the label mapped to that position.
					validityPeriod = postion;
					int response = validityLabels.get(postion);
					validityButton.setText(getString(response));
				}
			});
			dialog.show(transaction, "spinner.dialog");

		}
			break;
		case R.id.homework_new_submit:
		{
			submitFlag = 1;
			submitHomework();
		}
			break;
		case R.id.homework_new_group:
		{
			Intent intent = new Intent(this, HomeworkStudentsActivity.class);
			// Sends the current class numbers so the picker starts from them; the reply comes back
			// under SELECT_CLASSES.
			intent.putExtra("common.data.content", selectedClasses);
			startActivityForResult(intent, SELECT_CLASSES);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Request codes that onActivityResult uses to tell the class picker's reply from the file
	 * chooser's.
	 */
	private static final int SELECT_CLASSES = 10;
	private static final int OPEN_FILECHOOSER = 11;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.initContentView(savedInstanceState, R.layout.homework_new_layout);
		// Registers this activity for the worker's onRun, onSuccess and onFailed callbacks.
		worker.setOnThreadListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_homework_new_actionbars, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onFailed(Bundle currentExecutes, int statusCode,
			String statusMessage)
	{
		// A failed job, whether submit or load, only closes the progress dialog and shows the
		// message; the form is left unchanged.
		dismissProgress();
		ToastUtils.showToast(this, statusMessage);
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
	{
		// position indexes attachs directly. Dropping the path from attachPaths lets the same file
		// be picked again.
		AttachModel removed = attachs.remove(position);
		attachPaths.remove(removed.path);
		attachAdapter.notifyDataSetChanged();
		if (attachs.isEmpty())
		{
			topicText.setText(R.string.add_attach_hint);
		} else
		{
			String topic = getString(R.string.chooser_selected_file_topic,
					attachs.size());
			ParseText parseText = new ParseText();
			CharSequence styledText = parseText.setDigitalContentStyle(topic,
					15);
			topicText.setText(styledText);
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			// Home finishes without setting a result.
			this.finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRun(Bundle currentExecutes) throws NetworkException
	{
		HomeworkService service = new HomeworkService(this);
		switch (taskType)
		{
		case 4421:
		{
			// submitHomework stored this model as the worker tag just before starting the worker.
			HomeworkModel model = (HomeworkModel) worker.getTag();
			boolean result = service.submitNewHomework(model, submitFlag,
					selectedClasses);
			// The outcome reaches onSuccess through the shared Bundle under data.submit.result.
			currentExecutes.putBoolean("data.submit.result", result);
		}
			break;
		case 4422:
		{
			// Fetches the homework named by the same intent id that onStart checked.
			String id = getIntent().getStringExtra("common.data.id");
			HomeworkModel parcelable = service.getHomeworkContent(id);
			currentExecutes.putParcelable("data.parcelable.homework",
					parcelable);
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		String id = getIntent().getStringExtra("common.data.id");
		// Loads only an existing homework that has not been loaded yet, and starts the worker only
		// if it is not already running.
		if (id != null && !contentLoaded)
		{
			taskType = 4422;
			showProgress();
			if (!worker.isAlive()) worker.start();
		}
	}

	@Override
	public void onSuccess(Bundle currentExecutes)
	{
		dismissProgress();

		switch (taskType)
		{
		case 4421:
		{
			boolean result = currentExecutes
					.getBoolean("data.submit.result");
			// A true result closes the form. False keeps it open with the entered data so the user
			// can try again.
			if (result)
			{
				ToastUtils.showToast(this, R.string.form_submit_success);
				this.finish();
			} else
			{
				ToastUtils.showToast(this, R.string.form_submit_fail);
			}
		}
			break;
		case 4422:
		{
			HomeworkModel parcelable = currentExecutes
					.getParcelable("data.parcelable.homework");
			if (parcelable != null)
			{
				// Marking the content as loaded stops later onStart calls from fetching again over
				// the user's edits.
				contentLoaded = true;
				contentInput.setText(parcelable.content);
				validityPeriod = parcelable.validityPeriod;
				// The server's validityPeriod is used as the validityLabels key, the same way a
				// spinner pick is.
				int response = validityLabels.get(validityPeriod);
				validityButton.setText(getString(response));
				int selected = parcelable.listClass.size();
				// The class selection and its label are replaced only when the loaded homework
				// lists at least one class; otherwise the previous ones stay.
				if (selected > 0)
				{
					String topic = getString(R.string.format_selected_cls,
							selected);
					ParseText parseText = new ParseText();
					CharSequence styledText = parseText.setDigitalContentStyle(
							topic, 15);
					groupText.setText(styledText);
					selectedClasses.clear();
					// Only each class number is kept, which is the same form the class picker
					// returns.
					for (ClassModel model : parcelable.listClass)
					{
						selectedClasses.add(model.number);
					}
				}

				attachs.clear();
				attachs.addAll(parcelable.listAttachs);

				Resources resources = getResources();
				String topic = resources.getString(
						R.string.format_content_show_attachs, attachs.size());
				ParseText parseText = new ParseText();
				// Unlike the label set after each file pick, this one uses
				// format_content_show_attachs and an explicit color.
				CharSequence styledText = parseText.setDigitalContentStyle(
						topic, 14, resources.getColor(R.color.paleturquoise4));
				topicText.setText(styledText);

				attachAdapter.onResetDatas(attachs);
				attachAdapter.notifyDataSetChanged();
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	protected void setupViews()
	{
		// Form fields sit in a header and buttons in a footer of the same list, so the attachments
		// scroll between them.
		listView = (SwipeMenuListView) findViewById(R.id.homework_new_corepanel);
		View headerView = View.inflate(this, R.layout.homework_new_header_layout,
				null);
		contentInput = (EditText) headerView
				.findViewById(R.id.homework_new_content);
		groupText = (TextView) headerView.findViewById(R.id.homework_new_group);
		groupText.setOnClickListener(this);
		topicText = (TextView) headerView.findViewById(R.id.homework_new_topic);
		listView.addHeaderView(headerView);

		View footerView = View.inflate(this, R.layout.homework_new_footer_layout,
				null);
		fileAddView = (TextView) footerView
				.findViewById(R.id.homework_new_fileadd);
		fileAddView.setOnClickListener(this);
		validityButton = (FancyButton) footerView
				.findViewById(R.id.homework_new_lasts);
		validityButton.setOnClickListener(this);

		FancyButton saveButton = (FancyButton) footerView
				.findViewById(R.id.homework_new_save);
		saveButton.setOnClickListener(this);

		FancyButton submitButton = (FancyButton) footerView
				.findViewById(R.id.homework_new_submit);
		submitButton.setOnClickListener(this);
		listView.addFooterView(footerView);

		attachAdapter = new HomeworkNewAttachAdapter(this, attachs);
		listView.setAdapter(attachAdapter);
		// AttachMenuCreator supplies the swipe menus, and their clicks go to onMenuItemClick.
		AttachMenuCreator menuCreator = new AttachMenuCreator(this, this);
		listView.setMenuCreator(menuCreator);
		listView.setOnMenuItemClickListener(this);
	}

	private void submitHomework()
	{
		// Does nothing while the worker is running, so repeated taps do not start a second
		// request.
		if (!worker.isAlive())
		{
			CharSequence contentChars = contentInput.getText();
			// Content is checked first, then recipients; each failure shows its own toast and
			// starts nothing.
			if (TextUtils.isEmpty(contentChars))
			{
				ToastUtils.showToast(this, R.string.homework_form_validate_m1);
			} else if (selectedClasses.isEmpty())
			{
				ToastUtils.showToast(this, R.string.homework_form_validate_m2);
			} else
			{
				HomeworkModel model = new HomeworkModel();
				// The id is taken from the intent extra, so it is null when the form was opened
				// without one.
				model.id = getIntent().getStringExtra(
						"common.data.id");
				model.listAttachs = attachs;
				model.validityPeriod = validityPeriod;
				model.content = contentChars.toString();

				taskType = 4421;
				worker.setTag(model);
				setProgressMessage(getString(R.string.reply_progress));
				showProgress();
				// Made non-cancelable so the dialog stays up until onSuccess or onFailed closes
				// it.
				setProgressCancelable(false);
				worker.start();
			}
		}
	}

	/**
	 * Paths of attachments added through the chooser, used to reject duplicate picks.
	 */
	private HashSet<String> attachPaths = new HashSet<String>();

	FancyButton validityButton;
	int validityPeriod;
	/**
	 * Maps a period index (keys 0 through 7) to its label string resource. Both spinner picks and
	 * loaded homework use it.
	 */
	final IntIntMap validityLabels = new IntIntMap();
	{
		validityLabels.put(0, R.string.lasttime_0);
		validityLabels.put(1, R.string.lasttime_1);
		validityLabels.put(2, R.string.lasttime_2);
		validityLabels.put(3, R.string.lasttime_3);
		validityLabels.put(4, R.string.lasttime_4);
		validityLabels.put(5, R.string.lasttime_5);
		validityLabels.put(6, R.string.lasttime_6);
		validityLabels.put(7, R.string.lasttime_7);
	}

	/**
	 * Class numbers of the chosen recipients, filled from the picker's result or a loaded homework
	 * and sent with each submit.
	 */
	private ArrayList<String> selectedClasses = new ArrayList<String>();
}
