/*
 * Shows the signed-in user's name, email and profile picture from Prefs and lets the user change
 * each one. Name and email are edited in dialogs built from one shared layout; a picture is picked
 * through a content chooser, decoded, saved to app-private storage and shown. Each change is
 * written to Prefs first and then sent as a one-field update through LogStatusRequest, keyed by
 * the stored phone number, with this activity as the callback. Replies arrive in onUpdateResult,
 * which does nothing with them.
 */
package com.ralsavio.iteltv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ralsavio.iteltv.api.ResponseCallback;
import com.ralsavio.iteltv.api.LogStatusRequest;
import com.ralsavio.iteltv.helper.ImageHelper;
import com.ralsavio.iteltv.helper.Prefs;
import com.ralsavio.iteltv.helper.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import tv.itel.R;

/**
 * Implements ResponseCallback so it can be passed to LogStatusRequest as the receiver of update
 * replies.
 */
public class ActivityProfile
		extends AppCompatActivity
		implements ResponseCallback {

	/**
	 * Kept as fields because the edit dialogs read the current text from them and write the new
	 * value back.
	 */
	TextView tvName, tvPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);

		Prefs.getString(this, "loginIdKey", "");
		String name = Prefs.getString(this, "loginNameKey", "");
		String email = Prefs.getString(this, "loginEmailKey", "");
		Prefs.getString(this, "loginPhoneKey", "");
		String profileImage = Prefs.getString(this, "loginImageKey", "");

		setTitle("Profile");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		tvName = findViewById(R.id.tvName);
		tvPhone = findViewById(R.id.tvPhone);
		tvName.setText(name);
		// The email, not the phone, goes into tvPhone; the dialog opened from editPhone edits that
		// same email.
		tvPhone.setText(email);
		ImageView img = findViewById(R.id.imgProfile);

		// A value containing "com.ralsavio.itel" is treated as the local directory path that
		// saveImageToDir stores. Any other non-empty value goes to Picasso as a remote URL. An
		// empty value leaves the layout's image in place.
		if (!profileImage.equalsIgnoreCase("") && !profileImage.contains("com.ralsavio.itel")) {
			Picasso.with(this)
					.load(profileImage)
					.placeholder(R.drawable.logo)
					.into(img);
		} else if (!profileImage.equalsIgnoreCase("") && profileImage.contains("com.ralsavio.itel")) {
			// The stored value is the directory, so AppConfig.loadBitmap gets the same file name
			// saveImageToDir writes, and ImageHelper rounds the result with a radius of 5.
			Bitmap bitmap = AppConfig.loadBitmap(profileImage, "profile.jpg");
			Bitmap round = ImageHelper.getRoundedCornerBitmap(bitmap, 5);
			img.setImageBitmap(round);
		}

		// Rounds the drawable the view holds at this moment, whichever branch above ran; an image
		// Picasso delivers afterwards is shown as loaded, without this rounding.
		img.setImageBitmap(toRoundBitmap(img));

		(findViewById(R.id.editName)).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showEditNameDialog();
					}
				}
		);

		(findViewById(R.id.editPhone)).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showEditEmailDialog();
					}
				}
		);
		(findViewById(R.id.imgCamera)).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						//get image from gallery
						Intent intent = new Intent();
						intent.setType("image/*");
						intent.setAction(Intent.ACTION_GET_CONTENT);
						// Request code 1 is the value onActivityResult checks to recognise the
						// chosen picture.
						startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
					}
				}
		);
	}

	/**
	 * Draws a rounded rectangle filled by a clamped shader of the view's bitmap onto a new bitmap
	 * of the same size and config, leaving the cut-off corners blank. The corner radius is a fixed
	 * 100 pixels: a 200 x 200 image becomes a full circle, while a 600 x 400 image keeps straight
	 * edges with only its corners curved. The cast throws ClassCastException if the drawable is
	 * not a BitmapDrawable.
	 */
	public static Bitmap toRoundBitmap(ImageView img) {
		Bitmap b = ((BitmapDrawable) img.getDrawable()).getBitmap();
		Bitmap bitmap = b.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		BitmapShader shader = new BitmapShader(b, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
		canvas.drawRoundRect(new RectF(0, 0, b.getWidth(), b.getHeight()), 100, 100, paint);
		return bitmap;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick leaves the screen and Prefs unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				Uri uri = data.getData();
				try {
					InputStream in = getBaseContext().getContentResolver().openInputStream(uri);
					// The picked content is decoded at full size, with no sampling.
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();

					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					byte[] byteArray = stream.toByteArray();
					ImageView img = findViewById(R.id.imgProfile);
					img.setImageBitmap(bitmap);

					// Stores the directory path that saveImageToDir returns, not the file path;
					// onCreate recognises it by its package-name substring and adds "profile.jpg"
					// itself.
					Prefs.putString(this, "loginImageKey", saveImageToDir(bitmap));

					String phone = Prefs.getString(ActivityProfile.this, "loginPhoneKey", "");

					// The three lists run in parallel: phones holds the user's phone number, and
					// fields[i] names the field whose new value is values[i].
					ArrayList<String> phones = new ArrayList();
					phones.add(phone);

					ArrayList<String> fields = new ArrayList<String>();
					ArrayList<String> values = new ArrayList();

					fields.add("image");
					// The server gets the picture as a Base64 JPEG string, separate from the file
					// saved locally.
					values.add(encodeBitmapToBase64(bitmap));

					new LogStatusRequest(
							ActivityProfile.this,
							ActivityProfile.this
					).send(phones, fields, values);


				} catch (IOException e) {
					// When the content can't be opened, the picture is not shown, saved or sent.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Compresses the bitmap as PNG into profile.jpg inside the app's private imageDir, replacing
	 * any earlier file, and returns the directory's absolute path. Write errors are only logged,
	 * so the path is returned even when nothing was written.
	 */
	private String saveImageToDir(Bitmap bmp) {
		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
		File mypath = new File(directory, "profile.jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(mypath);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return directory.getAbsolutePath();
	}

	/**
	 * JPEG at quality 100 into memory, then Base64; the DEFAULT flag wraps the output with line
	 * breaks, so the string contains newlines.
	 */
	public String encodeBitmapToBase64(Bitmap image) {
		ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOS);
		return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * Pre-fills the shared custom_dialog input with the shown name. On Done it updates the label,
	 * stores the text under loginNameKey and sends it as field "fname"; Cancel just closes. The
	 * text is not checked, so an empty name is saved and sent as is.
	 */
	public void showEditNameDialog() {
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		View mView = getLayoutInflater().inflate(R.layout.custom_dialog, null);
		alert.setView(mView);

		final EditText input = mView.findViewById(R.id.edit1);

		input.setText(tvName.getText());
		alert.setTitle("Modify Name");
		alert.setMessage("Enter Name below");

		alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				tvName.setText(input.getText());

				Prefs.putString(ActivityProfile.this, "loginNameKey", input.getText().toString());
				String phone = Prefs.getString (ActivityProfile.this,  "loginPhoneKey", "");

				ArrayList<String> phones = new ArrayList<String>();
				phones.add(phone);

				ArrayList<String> fields = new ArrayList<String>();
				ArrayList<String> values = new ArrayList<String>();

				fields.add("fname");
				values.add(input.getText().toString());

				new LogStatusRequest(
						ActivityProfile.this,
						ActivityProfile.this
				).send(phones, fields, values);
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});


		AlertDialog dialog = alert.create();
		// Asks for the soft keyboard to open with the dialog so the pre-filled field can be edited
		// at once.
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
	}

	/**
	 * Same flow as showEditNameDialog, but for the email: it reads and writes tvPhone, stores
	 * loginEmailKey and sends field "email".
	 */
	public void showEditEmailDialog() {
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		View mView = getLayoutInflater().inflate(R.layout.custom_dialog, null);
		alert.setView(mView);

		final EditText input = mView.findViewById(R.id.edit1);
		input.setText(tvPhone.getText());
		alert.setTitle("Modify Email");
		alert.setMessage("Enter email below");

		alert.setPositiveButton("Done", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				tvPhone.setText(input.getText());

				Prefs.putString( ActivityProfile.this,  "loginEmailKey", input.getText().toString());
				String phone = Prefs.getString ( ActivityProfile.this,  "loginPhoneKey", "");

				ArrayList<String> phones = new ArrayList<String>();
				phones.add(phone);

				ArrayList<String> fields = new ArrayList<String>();
				ArrayList<String> values = new ArrayList<String>();

				fields.add("email");
				values.add(input.getText().toString());

				new LogStatusRequest(
						ActivityProfile.this,
						ActivityProfile.this
				).send(phones, fields, values);
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});


		AlertDialog dialog = alert.create();
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		dialog.show();
	}

	/**
	 * Update replies are not acted on; the local changes stay in Prefs whatever the server
	 * answers.
	 */
	@Override
	public void onUpdateResult(Object responseData, String requestType) {
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
