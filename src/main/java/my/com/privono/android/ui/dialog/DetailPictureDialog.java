package my.com.privono.android.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import my.com.privono.android.R;
import my.com.privono.android.database.Tblopscommasset;
import my.com.privono.android.util.StringUtil;

/**
 * Shows one media record's comment and picture in an alert dialog; the constructor keeps the
 * record in the arguments, where it is read also when the system recreates the fragment.
 */
public class DetailPictureDialog extends DialogFragment {
	private DetailPictureDialog dialog;
	private Tblopscommasset media;

	public DetailPictureDialog() {
	}

	public DetailPictureDialog(Tblopscommasset media) {
		this.media = media;
		Bundle args = new Bundle();
		args.putParcelable("media", media);
		setArguments(args);
	}

	public DetailPictureDialog newInstance(int title) {
		// The new fragment shares this instance's media record; the title goes into its arguments
		// bundle.
		DetailPictureDialog frag = new DetailPictureDialog(media);
		Bundle args = frag.getArguments();
		args.putInt("title", title);
		frag.setArguments(args);
		dialog = this;
		return frag;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		media = getArguments().getParcelable("media");
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.dialog_picture_detail, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(view);
		builder.setTitle("Picture Detail");

		TextView strDes = (TextView) view.findViewById(R.id.txtDes);
		// An empty or missing comment hides the text view instead of showing a blank line.
		if (StringUtil.isNullOrEmpty(media.getSTRCOMMENT())) {
			strDes.setVisibility(View.GONE);
		} else {
			strDes.setText(media.getSTRCOMMENT());
		}

		ImageView img = (ImageView) view.findViewById(R.id.imageView1);
		// Local files are stored relative to the cache directory
		if (!media.getSTRFILEPATH().toLowerCase().startsWith("http")) {
			String path;
			path = getActivity().getCacheDir().getAbsolutePath() + "/";
			// Local images are capped at 600 pixels high with width kept in proportion;
			// onlyScaleDown leaves smaller images at their own size.
			Picasso.with(getActivity()).load("file://" + path + media.getSTRFILEPATH()).noFade().resize(0, 600).onlyScaleDown().into(img);
		} else {
			// Paths starting with "http", "https:" among them, are loaded as given.
			Picasso.with(getActivity()).load(media.getSTRFILEPATH()).noFade().into(img);
		}

		return builder.create();
	}
}
