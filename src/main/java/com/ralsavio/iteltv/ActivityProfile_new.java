/*
 * Lets the user complete a profile with name, birth date, gender and, for phone numbers starting
 * with "92", a city, then submits it as a "register" call through UserRequestTask. onCreate fills
 * the form from Prefs and wires the widgets: the birth-date picker enforces a minimum age by year,
 * and the two check boxes act as one choice. The register button checks the input, saves location,
 * gender and date to Prefs, and sends the request when a network is available. Any reply passed to
 * onUpdateResult closes the screen.
 */
package com.ralsavio.iteltv;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralsavio.iteltv.api.ResponseCallback;
import com.ralsavio.iteltv.api.UserRequestTask;
import com.ralsavio.iteltv.helper.Prefs;
import com.ralsavio.iteltv.helper.NetworkHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import tv.itel.R;

public class ActivityProfile_new
		extends AppCompatActivity
		implements ResponseCallback {

	Button btnRegister;
	EditText etName;
	TextView tvDob;
	AutoCompleteTextView spLocation;
	//Variables
	Calendar calendar = Calendar.getInstance();

	/**
	 * Set by the dialogs that onCreateDialog builds; the register flow reads the date from tvDob
	 * instead.
	 */
	public int selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute;
	/**
	 * Set to the current date and time in onCreate and used as the pickers' opening values;
	 * clicking tvDob replaces the date parts with the date it shows.
	 */
	private int currentYear, currentMonth, currentDay, currentHour, currentMinute;

	private CheckBox cbMale, cbFemale;

	/**
	 * Serves only the date dialog onCreateDialog builds for id 0. When the year difference from
	 * currentYear is above 18 it writes year-month-day unpadded, with the zero-based month the
	 * picker reports; otherwise it shows a toast and tvDob keeps its text.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker datePicker, int year, int month, int day) {
			selectedYear = year;
			selectedMonth = month;
			selectedDay = day;

			if ((currentYear - selectedYear) > 18) {
				tvDob.setText(selectedYear + "-" + selectedMonth + "-" + selectedDay);
			} else {
				Toast.makeText(ActivityProfile_new.this, "must be 12 year old.", Toast.LENGTH_LONG).show();
			}
		}
	};

	/**
	 * Serves only the time dialog for id 1 and just records the hour and minute.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker timePicker, int hour, int minute) {
			selectedHour = hour;
			selectedMinute = minute;
		}
	};
	String email;
	String gender;
	String dob;
	String location;
	String name;
	String password;
	List<String> cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.user_profile);
		Prefs.getString(this, "loginIdKey", "");
		String savedName = Prefs.getString(this, "loginNameKey", "");
		String savedDob = Prefs.getString(this, "loginDOBKey", "");
		String savedGender = Prefs.getString(this, "loginGenderKey", "");

		Calendar now = Calendar.getInstance();
		currentYear = now.get(Calendar.YEAR);
		currentMonth = now.get(Calendar.MONTH);
		currentDay = now.get(Calendar.DAY_OF_MONTH);
		currentHour = now.get(Calendar.HOUR_OF_DAY);
		currentMinute = now.get(Calendar.MINUTE);

		location = "";

		// Runs before the lookups below; it finds sp_location itself and restores the saved city,
		// and the assignment after it finds the same view again.
		setupLocationSpinner();

		tvDob = findViewById(R.id.tv_dob);

		spLocation = findViewById(R.id.sp_location);

		etName = findViewById(R.id.et_user_name);


		etName.setVisibility(View.VISIBLE);
		etName.setText(savedName);

		// A stored date followed by a time is cut to its yyyy-MM-dd part, and the all-zero date
		// counts as unset; a non-empty value shorter than ten characters makes substring throw.
		if (!savedDob.equalsIgnoreCase("") && !savedDob.substring(0, 10).equalsIgnoreCase("0000-00-00")) {
			tvDob.setText(savedDob.substring(0, 10));
		} else {
			tvDob.setText("");
		}


		cbMale = findViewById(R.id.checkBox_male);
		cbFemale = findViewById(R.id.checkBox_female);

		// Case is ignored; any other stored value leaves both boxes clear.
		if (savedGender.equalsIgnoreCase("male")) {
			cbMale.setChecked(true);
		} else if (savedGender.equalsIgnoreCase("female")) {
			cbFemale.setChecked(true);
		}

		btnRegister = findViewById(R.id.btn_user_register1);

		setTitle("Profile");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Together with the listener below, this makes the boxes one choice: checking one clears
		// the other, and clicking the checked one clears it, leaving neither set.
		cbMale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cbFemale.setChecked(false);
			}
		});
		cbFemale.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cbMale.setChecked(false);
			}
		});

		tvDob.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A new Calendar is seeded from the date text; with empty or unparseable
						// text the ParseException is only logged and the picker opens on today.
						calendar = Calendar.getInstance();
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
						try {
							calendar.setTime(dateFormat.parse(tvDob.getText().toString()));
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// These overwrite the activity-wide current* fields, so the dialogs from
						// onCreateDialog and the year check in dateSetListener use this date from
						// then on.
						currentYear = calendar.get(Calendar.YEAR);
						currentMonth = calendar.get(Calendar.MONTH);
						currentDay = calendar.get(Calendar.DAY_OF_MONTH);

						DatePickerDialog datePickerDialog = new DatePickerDialog(ActivityProfile_new.this, R.style.AlertDialog, new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
								Calendar c = Calendar.getInstance();
								// Age is checked by year difference only, against a fresh now:
								// with current year Y, any day in Y-12 passes, even one less than
								// twelve years back, while Y-11 fails.
								int currentYear = c.get(Calendar.YEAR);
								SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
								if ((currentYear - year) >= 12) {
									// Setting the picked parts on the shared calendar and
									// formatting with yyyy-MM-dd turns the picker's zero-based
									// month into a padded one-based one, so month 0, day 5 gives
									// -01-05.
									calendar.set(Calendar.YEAR, year);
									calendar.set(Calendar.MONTH, month);
									calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
									tvDob.setText(simpleDateFormat.format(calendar.getTime()));
								} else {
									Toast.makeText(ActivityProfile_new.this, "must be 12 year old.", Toast.LENGTH_LONG).show();
									// A rejected choice clears the date, so the register button
									// then reports missing info.
									tvDob.setText("");
								}
							}
						}, currentYear, currentMonth, currentDay);
						datePickerDialog.show();
					}
				});

		btnRegister.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With neither box checked, gender is empty and the check below reports it.
						if (cbMale.isChecked()) {
							gender = "male";
						} else if (cbFemale.isChecked()) {
							gender = "female";
						} else {
							gender = "";
						}

						// Only the name is trimmed; the date and city are taken exactly as the
						// views show them.
						name = etName.getText().toString().trim();
						dob = tvDob.getText().toString();
						location = spLocation.getText().toString();

						// These three values are stored before the checks, so they are saved even
						// when a check below stops the request.
						Prefs.putString(ActivityProfile_new.this, "loginLocationKey", location);
						Prefs.putString(ActivityProfile_new.this, "loginGenderKey", gender);
						Prefs.putString(ActivityProfile_new.this, "loginDOBKey", dob);

						password = Prefs.getString(ActivityProfile_new.this, "login_pass", "");
						email = Prefs.getString(ActivityProfile_new.this, "loginEmailKey", "");

						String phone = Prefs.getString(ActivityProfile_new.this, "loginPhoneKey", "");

						// Checks run in order and only the first failure is shown: missing name,
						// gender or date; then a missing city, required only for phone numbers
						// starting with "92"; then connectivity.
						if (name.trim().equalsIgnoreCase("")
								|| gender.equalsIgnoreCase("")
								|| dob.equalsIgnoreCase("")) {
							Toast.makeText(ActivityProfile_new.this, "Name, gender or birthday info missing", Toast.LENGTH_LONG).show();
						} else if (location.equalsIgnoreCase("") && phone.startsWith("92")) {
							Toast.makeText(ActivityProfile_new.this, "Please select city.", Toast.LENGTH_LONG).show();
						} else if (NetworkHelper.getInstance(ActivityProfile_new.this).isConnected()) {
							// Arguments are positional and sent as given; with this activity as
							// the callback, any reply finishes it.
							new UserRequestTask(ActivityProfile_new.this, ActivityProfile_new.this).execute("register", name, "", phone, password, gender, dob, location, "-");
						} else {
							Toast.makeText(ActivityProfile_new.this, "please check your internet connection", Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * Serves showDialog ids: 0 opens a date picker and 1 a 12-hour time picker at the current*
	 * values; any other id gives null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			case 0:
				return new DatePickerDialog(this, dateSetListener, currentYear, currentMonth, currentDay);
			case 1:
				return new TimePickerDialog(this, timeSetListener, currentHour, currentMinute, false);
		}
		return null;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The up arrow enabled in onCreate closes this screen.
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Finishes for any reply, whatever responseData holds and whatever requestType is.
	 */
	@Override
	public void onUpdateResult(Object responseData, String requestType) {
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Builds the city suggestions for the autocomplete field, restores the saved city and hides
	 * the field for numbers not starting with "92". It must run after setContentView, since it
	 * looks up sp_location.
	 */
	void setupLocationSpinner() {
		spLocation = findViewById(R.id.sp_location);

		spLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Keeps location in step with a picked suggestion; on submit the register handler
				// reads the field's text instead.
				location = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		cities = new ArrayList();
		cities.add("Select City");
		cities.add("Attock");
		cities.add("Sudhnati");
		cities.add("Abbottabad");
		cities.add("Astore");
		cities.add("Awaran");
		cities.add("Badin");
		cities.add("Bagh");
		cities.add("Bahawalnagar");
		cities.add("Bahawalpur");
		cities.add("Bajaur");
		cities.add("Bannu");
		cities.add("Barkhan");
		cities.add("Batagram");
		cities.add("Bhakkar");
		cities.add("Bhimber");
		cities.add("Bolan");
		cities.add("Buner");
		cities.add("Chagai");
		cities.add("Chakwal");
		cities.add("Charsadda");
		cities.add("Chiniot");
		cities.add("Chitral");
		cities.add("Dadu");
		cities.add("Dera Bugti");
		cities.add("Dera Ghazi Khan");
		cities.add("Dera Ismail Khan");
		cities.add("Diamer");
		cities.add("Faisalabad");
		cities.add("Ghanche");
		cities.add("Ghizer");
		cities.add("Ghotki");
		cities.add("Gilgit");
		cities.add("Gujranwala");
		cities.add("Gujrat");
		cities.add("Gwadar");
		cities.add("Hafizabad");
		cities.add("Hangu");
		cities.add("Haripur");
		cities.add("Harnai");
		cities.add("Hattian");
		cities.add("Hunza");
		cities.add("Hyderabad");
		cities.add("Jacobabad");
		cities.add("Jafarabad");
		cities.add("Jamshoro");
		cities.add("Jhal Magsi");
		cities.add("Jhang");
		cities.add("Jhelum");
		cities.add("Kalat");
		cities.add("Karachi");
		cities.add("Karak");
		cities.add("Kashmore");
		cities.add("Kasur");
		cities.add("Kech");
		cities.add("Khairpur");
		cities.add("Khanewal");
		cities.add("Kharan");
		cities.add("Kharmang");
		cities.add("Khushab");
		cities.add("Khuzdar");
		cities.add("Khyber");
		cities.add("Kohat");
		cities.add("Kohlu");
		cities.add("Korangi");
		cities.add("Kotli");
		cities.add("Kurram");
		cities.add("Lahore");
		cities.add("Lakki Marwat");
		cities.add("Larkana");
		cities.add("Lasbela");
		cities.add("Layyah");
		cities.add("Lehri");
		cities.add("Lodhran");
		cities.add("Loralai");
		cities.add("Lower Dir");
		cities.add("Lower Kohistan");
		cities.add("Malakand");
		cities.add("Malir");
		cities.add("Mandi Bahauddin");
		cities.add("Mansehra");
		cities.add("Mardan");
		cities.add("Mastung");
		cities.add("Matiari");
		cities.add("Mianwali");
		cities.add("Mirpur");
		cities.add("Mirpurkhas");
		cities.add("Mohmand");
		cities.add("Multan");
		cities.add("Musakhel");
		cities.add("Muzaffarabad");
		cities.add("Muzaffargarh");
		cities.add("Nagar");
		cities.add("Nankana Sahib");
		cities.add("Narowal");
		cities.add("Naseerabad");
		cities.add("Naushahro Firoz");
		cities.add("Neelum");
		cities.add("North Waziristan");
		cities.add("Nowshera");
		cities.add("Nushki");
		cities.add("Okara");
		cities.add("Orakzai");
		cities.add("Pakpattan");
		cities.add("Panjgur");
		cities.add("Peshawar");
		cities.add("Pishin");
		cities.add("Poonch");
		cities.add("Qamber and Shahdad Kot");
		cities.add("Qilla Abdullah");
		cities.add("Qilla Saifullah");
		cities.add("Quetta");
		cities.add("Rahim Yar Khan");
		cities.add("Rajanpur");
		cities.add("Rawalpindi");
		cities.add("Sahiwal");
		cities.add("Sanghar");
		cities.add("Sargodha");
		cities.add("Shaheed Benazirabad (Nawab Shah)");
		cities.add("Shangla");
		cities.add("Sheerani");
		cities.add("Sheikhupura");
		cities.add("Shigar");
		cities.add("Shikarpur");
		cities.add("Sialkot");
		cities.add("Sibi");
		cities.add("Skardu");
		cities.add("Sohbatpur");
		cities.add("South Waziristan");
		cities.add("Sudhnati");
		cities.add("Sujawal");
		cities.add("Sujawal");
		cities.add("Sukkur");
		cities.add("Swabi");
		cities.add("Swat");
		cities.add("Tando Allahyar");
		cities.add("Tando Muhammad Khan");
		cities.add("Tank");
		cities.add("Tharparkar");
		cities.add("Thatta");
		cities.add("Toba Tek Singh");
		cities.add("Torghar");
		cities.add("Umer Kot");
		cities.add("Upper Dir");
		cities.add("Upper Kohistan");
		cities.add("Vehari");
		cities.add("Washuk");
		cities.add("Zhob");
		cities.add("Ziarat");

		ArrayAdapter adapter = new ArrayAdapter(this, R.layout.spinner_list_item, cities);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spLocation.setAdapter(adapter);

		// The saved city goes back in as plain text; an empty value leaves the field blank.
		location = Prefs.getString(this, "loginLocationKey", "");
		spLocation.setText(location);

		String mobileNo = Prefs.getString(this, "loginPhoneKey", "");

		// INVISIBLE hides the field but keeps its space in the layout; these numbers also skip the
		// city check on register.
		if (!mobileNo.startsWith("92")) {
			spLocation.setVisibility(View.INVISIBLE);
		}
	}
}
