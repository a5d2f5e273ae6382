/*
 * Wraps an Android Dialog in a custom layout with a themed title bar, a close icon, a content
 * container that callers fill through setContentView, and optional positive and negative buttons.
 * Callers set texts and visibility, register a callback and then call show, which sizes the
 * window. A button click hides the soft keyboard and passes that button's constant to the
 * callback. Only the positive button and the close icon dismiss the dialog. The two-argument
 * constructor picks a larger layout, a fixed width and extra backgrounds.
 */
package com.app.inreswait.admin.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.inrestowait.R;
import com.app.inreswait.admin.FenviZaWaitApplication;
import com.app.inreswait.admin.common.InResturantUtility;
import com.app.inreswait.admin.common.ThemeUtils;

public class FenvizaDialog extends Dialog {
	private Context mContext;
	private RelativeLayout mActionBar;
	private RelativeLayout mContentParent;
	private LinearLayout mContentView;
	private TextView mTitle;
	private ImageView mClose;
	private IFenviZaDialogCallback mCallback;
	private TextView mPositiveButton;
	private TextView mNegativeButton;
	private ThemeUtils mTheme;
	private View mView;
	/**
	 * Held only for callers: it stays -1 until setSelectedPosition is called, and nothing in this
	 * class reads it.
	 */
	private int mSelectedPosition = -1;
	private boolean mScrollable = false;
	FenviZaWaitApplication app;

	public FenvizaDialog(Context context) {
		super(context);
		this.mContext = context;
        this.app = FenviZaWaitApplication.getInstance();
		mTheme = new ThemeUtils(context);
		// The view is inflated without a parent and given to super.setContentView, because this
		// class's own setContentView adds children to the inner content container instead.
		this.mView = LayoutInflater.from(mContext).inflate(R.layout.dialog, null);
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(mView);
		initViews();
	}

	public FenvizaDialog(Context context, boolean scroll) {
		super(context);
		// Assigned before initViews, which reads the flag to apply the scroll-only backgrounds.
		this.mScrollable = scroll;
		this.mContext = context;
		this.app = FenviZaWaitApplication.getInstance();
		mTheme = new ThemeUtils(context);
		this.mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_big, null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(mView);
		initViews();
	}

	public void setCallback(IFenviZaDialogCallback callback) {
		this.mCallback = callback;
	}

	private void initViews() {
		// A transparent window background lets the rounded corners of the action bar and content
		// drawables show through.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mTitle = (TextView) mView.findViewById(R.id.title);
		mActionBar = (RelativeLayout) mView.findViewById(R.id.actionbar);
		mContentParent = (RelativeLayout) mView.findViewById(R.id.content);
		mContentView = (LinearLayout) mView.findViewById(R.id.content_view);
		mClose = (ImageView) mView.findViewById(R.id.close);
		mPositiveButton = (TextView) mView.findViewById(R.id.positive_button);
		mNegativeButton = (TextView) mView.findViewById(R.id.nagative_button);
		mActionBar.setBackgroundDrawable(mTheme.getTopRoundedActionBarDrawable(mContext.getResources().getBoolean(R.bool.is_tablet)));
		mContentParent.setBackgroundDrawable(mTheme.getBottomRoundedForegroundDrawable(mContext.getResources().getBoolean(R.bool.is_tablet)));
		mClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		mNegativeButton.setBackgroundDrawable(mTheme.getNegativeButtonDrawable());
		mPositiveButton.setBackgroundDrawable(mTheme.getPositiveButtonDrawable());
		mPositiveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InResturantUtility.INSTANCE.hideSoftKeyBoard(v, mContext);
                // mCallback is dereferenced directly, so setCallback must run before either button
                // can be clicked.
                mCallback.onButtonClicked(IFenviZaDialogCallback.POSITIVE_BUTTON);
				dismiss();
			}
		});

		mNegativeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InResturantUtility.INSTANCE.hideSoftKeyBoard(v, mContext);
                // Unlike the positive button, this one leaves the dialog open, and the callback
                // decides whether to dismiss.
                mCallback.onButtonClicked(IFenviZaDialogCallback.NEGATIVE_BUTTON);
			}
		});

		// In scroll mode the button row gets a white bottom-rounded background, and the action bar
		// background set above is replaced with a black one.
		if (mScrollable) {
			((View) mPositiveButton.getParent()).
                    setBackgroundDrawable(mTheme.getBottomRoundedDrawable(Color.parseColor("#ffffff"), mContext.getResources().getBoolean(R.bool.is_tablet)));
			setActionBarBackground(mTheme.getTopRoundedActionBarDrawable(Color.parseColor("#000000"),
					 mContext.getResources().getBoolean(R.bool.is_tablet)));
		}
	}

	public void setActionBarBackground(Drawable drawable) {
		mActionBar.setBackgroundDrawable(drawable);
	}

	/**
	 * Setting a button's text also makes that button visible, while TITLE only changes the text.
	 * Any other key, including DISMISS, is ignored.
	 */
	public void setViewText(int key, String text) {
		switch (key) {

		// Positive button text
		case IFenviZaDialogCallback.POSITIVE_BUTTON:
			mPositiveButton.setText(text);
			mPositiveButton.setVisibility(View.VISIBLE);
			break;

		// Negative button text
		case IFenviZaDialogCallback.NEGATIVE_BUTTON:
			mNegativeButton.setText(text);
			mNegativeButton.setVisibility(View.VISIBLE);
			break;

		case IFenviZaDialogCallback.TITLE:
			mTitle.setText(text);
			break;
		}
	}

	/**
	 * Overrides Dialog.setContentView so that each call appends to the content container rather
	 * than replacing the whole layout.
	 */
	public void setContentView(View view) {
		mContentView.addView(view);
	}

	@Override
	public void show() {
		super.show();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.copyFrom(getWindow().getAttributes());

		if (mScrollable) {
			// The window attributes are changed after super.show. For a screen 1080 px wide, this
			// gives a width of (int)(1080 × 0.8) = 864 px.
			params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8);
		} else {
			params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		/* Set the width & height dynamically to the dialog */

		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.CENTER;
		getWindow().setAttributes(params);
	}

	public void setSelectedPosition(int position) {
		this.mSelectedPosition = position;
	}

	public int getSelectedPosition() {
		return this.mSelectedPosition;
	}

	/**
	 * Only the two button keys are handled. GONE removes the button from the layout, so it also
	 * takes up no space.
	 */
	public void setVisibility(int key, boolean visibility) {

		switch (key) {

		// Positive button visibility
		case IFenviZaDialogCallback.POSITIVE_BUTTON:
			mPositiveButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
			break;

		// Negative button visibility
		case IFenviZaDialogCallback.NEGATIVE_BUTTON:
			mNegativeButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
			break;
		}
	}
}
