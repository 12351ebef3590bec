/*
 * Loads the signed-in user's card record when the screen opens, fills the text views from it and
 * only then enables the submit button. Submitting asks for confirmation in a dialog, then sends
 * the card number, IC number, trimmed note and outid kept from the last card record. The single
 * CardListener tells the two answers apart by their request tags. After a loss report the card is
 * read again, so the status view shows what the server now holds.
 */
package com.dorrevex.dc.teacher.action;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.teacher.R;
import com.dorrevex.dc.teacher.common.ToastUtils;
import com.dorrevex.dc.teacher.entity.CardCommitEntity;
import com.dorrevex.dc.teacher.entity.CardStateEntity;
import com.dorrevex.dc.teacher.service.BaseService;
import com.dorrevex.dc.teacher.service.NewBuildService;

/**
 * 一卡通挂失: shows the user's campus card (mobile/cardLoss/jsCheck.json) and reports it lost with a
 * note (mobile/cardLoss/save.json).
 */
public class CardLossActivity extends BaseActivity implements View.OnClickListener,
        DialogInterface.OnClickListener {

    /**
     * Request tags: CardListener routes each answer by them, and onDestroy cancels by the same
     * tags.
     */
    private final String stateTag = "teacher.tag.network.TAG_CARD_STATE";
    private final String commitTag = "teacher.tag.network.TAG_CARD_COMMIT";

    private NewBuildService service;
    /**
     * Last card record shown; null until the state answer arrives. onClick returns while it is
     * null, so the confirm dialog never opens without a card to report.
     */
    private CardStateEntity.Data card;
    private TextView nameView;
    private TextView unitView;
    private TextView cardIdView;
    private TextView icNumView;
    private TextView statusView;
    private EditText contentView;
    private Button submitButton;

    @Override
    protected boolean isHomeButtonEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initContentView(savedInstanceState, R.layout.activity_card_loss);
        setTitle(R.string.title_card_loss);

        service = new NewBuildService(this);
        service.setOnResponseResultListener(new CardListener());
        // Started after the listener is set, so the state answer has a listener to reach.
        loadState();
    }

    @Override
    protected void setupViews() {
        nameView = (TextView) findViewById(R.id.card_loss_name);
        unitView = (TextView) findViewById(R.id.card_loss_unit);
        cardIdView = (TextView) findViewById(R.id.card_loss_cardid);
        icNumView = (TextView) findViewById(R.id.card_loss_icnum);
        statusView = (TextView) findViewById(R.id.card_loss_status);
        contentView = (EditText) findViewById(R.id.card_loss_content);
        submitButton = (Button) findViewById(R.id.card_loss_submit);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        service.cancelRequest(stateTag);
        service.cancelRequest(commitTag);
        super.onDestroy();
    }

    private void loadState() {
        showProgress();
        service.getCardState(stateTag);
    }

    private void showCard(CardStateEntity.Data data) {
        card = data;
        nameView.setText(getString(R.string.card_loss_name, text(data.userName)));
        unitView.setText(getString(R.string.card_loss_unit, text(data.unitName)));
        cardIdView.setText(getString(R.string.card_loss_cardid, text(data.zktid)));
        icNumView.setText(getString(R.string.card_loss_icnum, text(data.zktIcNum)));
        statusView.setText(getString(R.string.card_loss_status, text(data.zktCardStatus)));
        // A note the server already holds fills the box only when the box is empty, so the reload
        // after a report does not overwrite what the user typed.
        if (!TextUtils.isEmpty(data.content) && contentView.length() == 0) {
            contentView.setText(data.content);
        }
        // Submit becomes usable only once a card is shown; a later empty state answer turns it off
        // again.
        submitButton.setEnabled(true);
    }

    /**
     * Null fields become empty strings so the format strings do not print "null".
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void onClick(View v) {
        if (card == null) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.card_loss_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, this)
                .show();
    }

    /**
     * The loss report was confirmed.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        showProgress(getString(R.string.card_loss_progress));
        // outid is sent back as it came in the state answer; the note is trimmed, so a note of
        // only spaces goes out empty.
        service.getCardCommit(commitTag, card.zktid, card.zktIcNum, contentView.getText().toString().trim(),
                card.outid);
    }

    /**
     * Shows the card; after a loss report shows the server's answer and reads the card again.
     */
    class CardListener extends BaseService.SimpleResponseListener<Object> {

        @Override
        public void onResponseResult(Object requestTag, Object response) {
            dismissProgress();
            // Progress is dismissed first for both tags, since loadState and the commit each show
            // it.
            if (stateTag.equals(requestTag)) {
                CardStateEntity state = (CardStateEntity) response;
                // A missing record or missing data leaves card as it was but disables submit and
                // tells the user there is no card.
                if (state == null || state.data == null) {
                    submitButton.setEnabled(false);
                    ToastUtils.showToast(CardLossActivity.this, R.string.card_loss_no_card);
                } else {
                    showCard(state.data);
                }
            } else if (commitTag.equals(requestTag)) {
                CardCommitEntity result = (CardCommitEntity) response;
                if (result != null) {
                    // Prefers the message inside data and falls back to the top-level message,
                    // e.g. an empty data.message with a top-level message shows the top-level one.
                    String message = result.data != null && !TextUtils.isEmpty(result.data.message)
                            ? result.data.message : result.message;
                    ToastUtils.showToast(CardLossActivity.this, message);
                }
                // The card is read again even when result is null, refreshing the status shown.
                loadState();
            }
        }

        @Override
        public void onResponseError(Object requestTag, VolleyError error) {
            dismissProgress();
            ToastUtils.showToast(CardLossActivity.this, error.getMessage());
            // After the toast, a session timeout also goes to the shared onSessionTimeout
            // handling.
            if (error.getErrorCode() == VolleyError.ErrorCode.SESSION_TIMEOUT) {
                onSessionTimeout();
            }
        }
    }
}
