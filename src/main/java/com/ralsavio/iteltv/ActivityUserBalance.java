/*
 * Shows the viewer's point totals in four text views and takes top-up orders. onCreate starts a
 * profile fetch. The button sends a purchase built from the points field and both spinners. Both
 * answers land in onResponse, which copies the four totals from a UserBalanceModel into the views.
 */
package com.ralsavio.iteltv;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralsavio.iteltv.api.PointsPurchaser;
import com.ralsavio.iteltv.api.ResponseCallback;
import com.ralsavio.iteltv.api.UserProfileFetcher;
import com.ralsavio.iteltv.models.UserBalanceModel;

import tv.itel.R;

/**
 * Shows the viewer's points and sends top-up requests; both answers arrive as "UserBalance".
 */
public class ActivityUserBalance extends AppCompatActivity implements ResponseCallback {
	TextView pointText, referralText, topupText, totalText;
	EditText pointsInput;
	/**
	 * Their selected items are read as strings, so each spinner needs at least one entry;
	 * getSelectedItem is null on an empty one.
	 */
	Spinner operatorSpinner, packageSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_balance);
		setTitle("Your Balance");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		pointText = findViewById(R.id.tvPoint);
		referralText = findViewById(R.id.tvReferralPoints);
		topupText = findViewById(R.id.tvTopupPoints);
		totalText = findViewById(R.id.tvTotalPoints);
		pointsInput = findViewById(R.id.etPoints);
		operatorSpinner = findViewById(R.id.spOperator);
		packageSpinner = findViewById(R.id.spPackageType);
		findViewById(R.id.btnTopup).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new PointsPurchaser is made per tap, since a request runs once; the points
				// text is trimmed but not checked.
				new PointsPurchaser(ActivityUserBalance.this, ActivityUserBalance.this).submitPurchase(pointsInput.getText().toString().trim(),
						operatorSpinner.getSelectedItem().toString(), packageSpinner.getSelectedItem().toString());
			}
		});

		// This fetch fills the totals when the screen opens, before any top-up.
		new UserProfileFetcher(this, this).fetchProfile();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			this.finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResponse(Object data, String type) {
		// Failed requests (null) and other types leave the shown totals as they were.
		if (data != null && "UserBalance".equals(type)) {
			// Both the fetch and the purchase must report a UserBalanceModel for this cast to
			// hold.
			UserBalanceModel balance = (UserBalanceModel) data;
			pointText.setText(balance.getPoint());
			referralText.setText(balance.getReferralPoints());
			topupText.setText(balance.getTopupPoints());
			totalText.setText(balance.getTotalPoints());
		}
	}
}
