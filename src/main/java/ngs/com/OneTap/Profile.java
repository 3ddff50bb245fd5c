/*
 * Shows and edits the user's basic profile. On creation it fills each field from the
 * "localStorage" preferences, and saveInput writes the fields back. The Next and Update buttons
 * both call saveInput first, which commits the text of every field and then copies the stored
 * values into Globals. Next then opens ProfileExtra, while Update calls UserManager.sendUpdate and
 * shows a confirmation dialog. Other screens start Profile with a new intent, so each visit
 * rebuilds the screen from storage and anything not saved before leaving is lost. The two date
 * fields take input only from a date picker and hold text as day/month/year.
 */
package ngs.com.OneTap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;

import java.util.Calendar;

public class Profile extends Activity {

	/**
	 * Both handles point at the same "localStorage" file. The single editor is kept for the
	 * activity's life and reused on every save, and each save ends in a commit.
	 */
	SharedPreferences storageData;
	SharedPreferences.Editor storageEditor;
	
	EditText txtFirstName;
	EditText txtSurname;
	EditText txtCompanyName;
	EditText txtTelNo;
	EditText txtEmailAddress;
	EditText txtGender;
	EditText txtDOB;
	EditText txtNationality;
	EditText txtPassportNo;
	EditText txtPassportExpDate;
	/**
	 * Bound to the view with id txtAltContactNumber but stored under the key
	 * strAltUserContactNumber.
	 */
	EditText txtAltUserNumber;
	
	Button btnUpdate;
	Button btnNext;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		/*- Enable full screen mode -*/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(
	           		        WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                        WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		// The window feature request above must happen before content is added, so super.onCreate
		// and setContentView come after it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile);
		
		storageData = getSharedPreferences("localStorage", MODE_PRIVATE);
		storageEditor = getSharedPreferences("localStorage", Context.MODE_PRIVATE).edit();
		
		ImageButton btnSos = (ImageButton)findViewById(R.id.btnSos);
		ImageButton btnContact = (ImageButton)findViewById(R.id.btnContact);
		ImageButton btnSettings = (ImageButton)findViewById(R.id.btnSettings);
		ImageButton btnProfile = (ImageButton)findViewById(R.id.btnProfile);
		
		btnUpdate = (Button)findViewById(R.id.btnUpdate);
		btnNext = (Button)findViewById(R.id.btnNext);
		
		btnSos.setOnClickListener(new OnClickListener(){
			   public void onClick(View view){
			       Intent intent = new Intent(Profile.this,
					        NgsMain.class);
			       startActivity(intent);
			   }			
		});
		
		btnContact.setOnClickListener(new OnClickListener(){
			   public void onClick(View view){
			       Intent intent = new Intent(Profile.this,
			    		   				Contact.class);
			       startActivity(intent);
			   }			
		});
		
		btnSettings.setOnClickListener(new OnClickListener(){
			   public void onClick(View view){
			       Intent intent = new Intent(Profile.this,
	        		Settings.class);
			       startActivity(intent);
			   }			
		});
		
		// Starts a new Profile on top of this one. The new one reloads its fields from storage,
		// not from the unsaved text on this screen.
		btnProfile.setOnClickListener(new OnClickListener(){
			   public void onClick(View view){
			       Intent intent = new Intent(Profile.this,
	        		Profile.class);
			       startActivity(intent);
			   }			
		});
		
		btnNext.setOnClickListener(new OnClickListener(){
			   public void onClick(View view){
			       Intent intent = new Intent(Profile.this,
			    		   				 ProfileExtra.class);
			       // Saving before leaving keeps the edits, since the next Profile to open reads
			       // only what is in storage.
			       saveInput();
			       startActivity(intent);
			   }			
		});
		
		
		txtFirstName = (EditText)findViewById(R.id.txtFirstName);
		txtSurname = (EditText)findViewById(R.id.txtSurname);
		txtCompanyName = (EditText)findViewById(R.id.txtCompanyName);
		txtTelNo = (EditText) findViewById(R.id.txtTelNo);
		txtEmailAddress = (EditText)findViewById(R.id.txtEmailAddress);
		txtDOB = (EditText)findViewById(R.id.txtDOB);
		txtGender = (EditText)findViewById(R.id.txtGender);
		txtNationality = (EditText)findViewById(R.id.txtNationality);
		txtPassportNo = (EditText)findViewById(R.id.txtPassportNo);
		txtPassportExpDate = (EditText)findViewById(R.id.txtPassportExpDate);
		txtAltUserNumber = (EditText)findViewById(R.id.txtAltContactNumber);

		/*-- LOAD DATA THAT WAS SAVED EARLIER --*/
		txtFirstName.setText(storageData.getString("strFirstname", null));
		// A key that was never saved yields null here, and the field then shows empty text.
		txtSurname.setText(storageData.getString("strSurname", null));
		txtCompanyName.setText(storageData.getString("strCompanyName", null));
		txtTelNo.setText(storageData.getString("strTelephoneNumber", null));
		txtEmailAddress.setText(storageData.getString("strEmailAddress", null));
		txtDOB.setText(storageData.getString("strDateOfBirth", null));
		// TYPE_NULL keeps the keyboard from opening, so the date can only be set through the
		// picker opened on click.
		txtDOB.setInputType(InputType.TYPE_NULL);
		txtGender.setText(storageData.getString("strGender", null));
		txtNationality.setText(storageData.getString("strNationality", null));
		txtPassportNo.setText(storageData.getString("strPassportNumber", null));
		txtPassportExpDate.setText(storageData.getString("strPassportExpiryDate", null));
		// The expiry date gets the same keyboard suppression as the date of birth, so it can only
		// be set through its picker.
		txtPassportExpDate.setInputType(InputType.TYPE_NULL);
		txtAltUserNumber.setText(storageData.getString("strAltUserContactNumber", null));
		
		btnUpdate.setOnClickListener(new OnClickListener(){
			   public void onClick(View view){
					System.out.println("UPDATE PROFILE");
					// The order matters: saveInput puts the edited values into storage and Globals
					// before sendUpdate is called, and the dialog appears once sendUpdate returns.
					saveInput();
					UserManager.sendUpdate();
					showPopup();
			   }			
		});
		
		txtDOB.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				System.out.println("CHOOSE DOB");
				// The picker opens on today's date each time, not on the date already in the
				// field.
				Calendar calendar = Calendar.getInstance();
			     int year = calendar.get(Calendar.YEAR);
			     int month = calendar.get(Calendar.MONTH);
			     int day = calendar.get(Calendar.DAY_OF_MONTH);
			 
			    DatePickerDialog dialog = new DatePickerDialog(Profile.this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// The day and month are read back from the picker view. Calendar months
						// start at zero, hence the +1, and both parts are padded to two digits, so
						// day 7 with month index 2 becomes "07/03/" followed by the year.
						String strDay = ""+view.getDayOfMonth();
						String strMonth = ""+(view.getMonth()+1);
						
						if(view.getDayOfMonth()<10)
							strDay = "0"+view.getDayOfMonth();
						if(view.getMonth()+1<10)
							strMonth = "0"+(view.getMonth()+1);
						
			            txtDOB.setText(strDay + "/" + strMonth + "/" + view.getYear());
			        }
			    }, year, month, day);
			 
			    dialog.setTitle("Select date");
			    dialog.show();
			}
		});
		
		txtPassportExpDate.setOnClickListener(new OnClickListener(){
			public void onClick(View view){
				Calendar calendar = Calendar.getInstance();
			     int year = calendar.get(Calendar.YEAR);
			     int month = calendar.get(Calendar.MONTH);
			     int day = calendar.get(Calendar.DAY_OF_MONTH);
			 
			    DatePickerDialog dialog = new DatePickerDialog(Profile.this, new DatePickerDialog.OnDateSetListener() {
					@Override
			        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			        	// Uses the same formatting as the date of birth picker but writes into the
			        	// expiry field.
			        	String strDay = ""+view.getDayOfMonth();
						String strMonth = ""+(view.getMonth()+1);
						
						if(view.getDayOfMonth()<10)
							strDay = "0"+view.getDayOfMonth();
						if(view.getMonth()+1<10)
							strMonth = "0"+(view.getMonth()+1);
						
			            txtPassportExpDate.setText(strDay + "/" + strMonth + "/" + view.getYear());
			        }
			    }, year, month, day);
			 
			    dialog.setTitle("Select date");
			    dialog.show();
			}
		});
		
	} // END onCreate()
	
	/**
	 * Writes the text of all eleven fields to storage, commits synchronously, then reads values
	 * back into Globals.
	 */
	private void saveInput(){
		storageEditor.putString("strFirstname", txtFirstName.getText().toString());
		storageEditor.putString("strSurname", txtSurname.getText().toString());
		storageEditor.putString("strCompanyName", txtCompanyName.getText().toString());
		storageEditor.putString("strTelephoneNumber", txtTelNo.getText().toString());
		storageEditor.putString("strDateOfBirth", txtDOB.getText().toString());
		storageEditor.putString("strEmailAddress", txtEmailAddress.getText().toString());
		storageEditor.putString("strGender", txtGender.getText().toString());
		storageEditor.putString("strNationality", txtNationality.getText().toString());
		storageEditor.putString("strPassportNumber", txtPassportNo.getText().toString());
		storageEditor.putString("strPassportExpiryDate", txtPassportExpDate.getText().toString());
		storageEditor.putString("strAltUserContactNumber", txtAltUserNumber.getText().toString());
		storageEditor.commit();
		
		// Every key from this screen was just written with non-null text, so these reads never
		// fall back to their null default after a save.
		Globals.strFirstName = storageData.getString("strFirstname", null);
		Globals.strSurname = storageData.getString("strSurname", null);
		Globals.strCompanyName = storageData.getString("strCompanyName", null);
		Globals.strTelNo = storageData.getString("strTelephoneNumber", null);
		Globals.strEmailAddress = storageData.getString("strEmailAddress", null);
		Globals.strDOB = storageData.getString("strDateOfBirth", null);
		Globals.strGender = storageData.getString("strGender", null);
		Globals.strNationality = storageData.getString("strNationality", null);
		// Written only by ProfileExtra. Until that screen has saved once they are empty, as
		// sendUpdate cannot send a null field.
		Globals.strBloodGroup = storageData.getString("strBloodGroup", "");
		Globals.strPassportNo = storageData.getString("strPassportNumber", null);
		Globals.strPassportExpDate = storageData.getString("strPassportExpiryDate", null);
		Globals.strExistingMedical = storageData.getString("strMedicalConditions", "");
		Globals.strMedication = storageData.getString("strMedication", "");
		Globals.strAllergies = storageData.getString("strAllergies", "");  
		Globals.strAltPointOfContactName = storageData.getString("strAltPointOfContactName", "");
		Globals.strAltPointOfContactNumber = storageData.getString("strAltPointOfContactNumber", "");
		Globals.strAltUserContactNumber = storageData.getString("strAltUserContactNumber", null);
	}
	
	/**
	 * Shows a dialog confirming the update. Its OK button does nothing beyond the dialog's own
	 * dismissal.
	 */
	private void showPopup(){
		new AlertDialog.Builder(this)
					    .setTitle("SUCCESS")
					    .setMessage("Your profile has been updated.")
					    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) { 
					        }
					     })
					    .setIcon(android.R.drawable.ic_dialog_info)
					     .show();
	}
	
	/**
	 * Back is consumed and replaced by starting NgsMain, so the default handling that would finish
	 * this activity never runs and edits are not saved on this path. Any other key goes to the
	 * default handler.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this,
			    NgsMain.class);    
			startActivity(intent);
			return true;			
		}
			return super.onKeyDown(keyCode, event);
	} 
	
	/**
	 * Only defers to the superclass; nothing is written to storage when the activity is destroyed.
	 */
	@Override
	  protected void onDestroy() {
	    super.onDestroy();
	    
	  }
	
}// END OF CLASS
