/*
 * Shows one software entry in a dialog: icon, title, thumbnail and labelled rows for version,
 * publish time, size and introduction. Every setter returns the dialog, so calls can be chained
 * before showing it. Each labelled row is built as "[label]  value" and passed through applySpans,
 * which makes the bracketed label bold and black. A missing value falls back to the not_now
 * string, a null icon falls back to a default drawable, and a null title or thumbnail leaves the
 * view as it was.
 */
package uc.ucsafebox.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import uc.ucsafebox.R;

public final class SoftwareDetailDialog extends Dialog
{
	private TextView titleView;
	private ImageView thumbView;
	private TextView pubTimeView;
	private ImageView iconView;

	private Resources resources = null;
	private TextView versionView;
	private TextView sizeView;
	private TextView introView;
	private Button closeButton;

	public SoftwareDetailDialog(Context context)
	{
		super(context, R.style.dialog);
		// The layout must be set before any findViewById call below, or the lookups would find
		// nothing.
		setContentView(R.layout.software_detail_dialog);

		resources = context.getResources();
		iconView = (ImageView) findViewById(R.id.software_icon);
		titleView = (TextView) findViewById(R.id.software_title);
		thumbView = (ImageView) findViewById(R.id.software_thumb);
		versionView = (TextView) findViewById(R.id.software_version);
		pubTimeView = (TextView) findViewById(R.id.software_pubtime);
		sizeView = (TextView) findViewById(R.id.software_size);
		introView = (TextView) findViewById(R.id.software_intro);

		closeButton = (Button) findViewById(R.id.software_detail_dlg_button);
		// The close button gets a DismissClickListener bound to this dialog.
		closeButton.setOnClickListener(new DismissClickListener(this));
	}

	public final SoftwareDetailDialog setThumbBitmap(Bitmap thumb)
	{
		if (null != thumb)
			thumbView.setImageBitmap(thumb);
		return this;
	}

	public final SoftwareDetailDialog setIcon(Drawable icon)
	{
		if (null != icon)
			iconView.setImageDrawable(icon);
		else
			iconView.setImageResource(R.drawable.software_default);
		return this;
	}

	public final SoftwareDetailDialog setSoftwareTitle(CharSequence title)
	{
		if (null != title)
			titleView.setText(title);
		return this;
	}

	// bold black label up to and including the closing bracket
	private static void applySpans(SpannableString ss, String str)
	{
		// The first ']' ends the label, and ++tmp makes the end-exclusive span include it. For
		// "[Size]  3MB", ']' is at 5, so both spans cover 0..6, which is "[Size]".
		int tmp = str.indexOf(']');
		ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ++tmp,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(Color.BLACK), 0, tmp,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
	}

	public final SoftwareDetailDialog setPubTimeText(String pubTimeText)
	{
		// Unlike setPubTime, the text is used exactly as given, with no null fallback and no date
		// formatting.
		String str = '[' + resources.getString(R.string.pub_time) + "]  "
				+ pubTimeText;
		SpannableString ss = new SpannableString(str);
		applySpans(ss, str);
		pubTimeView.setText(ss);
		return this;
	}

	public final SoftwareDetailDialog setThumbDrawable(Drawable drawable)
	{
		if (null != drawable)
			thumbView.setImageDrawable(drawable);
		return this;
	}

	public final SoftwareDetailDialog setVersion(CharSequence ver)
	{
		if (null == ver)
			ver = resources.getString(R.string.not_now);
		ver = '[' + resources.getString(R.string.detail_version) + "]  " + ver;
		SpannableString ss = new SpannableString(ver);
		// The cast holds because the concatenation above turned ver into a String.
		applySpans(ss, (String) ver);
		versionView.setText(ss);
		return this;
	}

	public final SoftwareDetailDialog setPubTime(CharSequence time)
	{
		// the value is in seconds; the new-version list gives none
		if (null == time)
			time = resources.getString(R.string.not_now);
		else
			time = DateFormat.format("yyyy/MM/dd hh:mm aa", Long
					.parseLong(time.toString()) * 1000);
		time = '[' + resources.getString(R.string.pub_time) + "]  " + time;
		SpannableString ss = new SpannableString(time);
		applySpans(ss, (String) time);
		pubTimeView.setText(ss);

		return this;
	}

	public final SoftwareDetailDialog setSize(CharSequence size)
	{
		if (null == size)
			size = resources.getString(R.string.not_now);
		size = '[' + resources.getString(R.string.software_size) + "]  "
				+ size;
		SpannableString ss = new SpannableString(size);
		applySpans(ss, (String) size);
		sizeView.setText(ss);

		return this;
	}

	public final SoftwareDetailDialog setIntro(CharSequence intro)
	{
		// Only this setter also treats an empty string as missing. The others fall back only on
		// null.
		if (TextUtils.isEmpty(intro))
			intro = resources.getString(R.string.not_now);

		intro = '[' + resources.getString(R.string.introduce) + "]  " + intro;
		SpannableString ss = new SpannableString(intro);
		applySpans(ss, (String) intro);
		introView.setText(ss);
		return this;
	}
}
