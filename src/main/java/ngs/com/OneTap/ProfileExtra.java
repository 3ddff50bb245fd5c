/*
 * Shows and edits the second half of the profile: medical details, the alternative point of
 * contact, the home address and the supervisor details, all kept in the same "localStorage"
 * preferences as Profile. Fields are filled from storage on creation. Back and Update both run
 * saveInput first, which commits every field and copies the stored values into Globals. After
 * that, Back opens Profile, while Update calls UserManager.sendUpdate and shows a confirmation
 * dialog. A stored bPartOfInsurancePolicy flag, which counts as true when absent, locks the
 * address and supervisor fields against editing.
 */
package ngs.com.OneTap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

public class ProfileExtra extends Activity {

	/**
	 * This is the same file Profile uses, so keys such as strBloodGroup written here are the ones
	 * Profile reads into Globals with empty defaults.
	 */
	SharedPreferences storageData;
	SharedPreferences.Editor storageEditor;
	
	EditText txtBloodGroup;
	EditText txtExistingMedical;
	EditText txtMedication;
	EditText txtAllergies;
	EditText txtAltPocName;
	EditText txtAltPocNumber;
	EditText txtHomeAddress;
	EditText txtHomePostcode;
	EditText txtPassportNo;
	EditText txtPassportExpDate;
	EditText txtSupervisorName;
	EditText txtSupervisorContactNumber;
	EditText txtSupervisorEmail;
	EditText txtSecondLevelManagementName;
	
	Button btnUpdate;
	Button btnBack;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		/*- Enable full screen mode -*/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(
	           		        WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                        WindowManager.LayoutParams.FLAG_FULLSCREEN);		
	    
		// Comes after the window feature request, which must precede adding content.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profile_extra);
		
		// Reads and writes go through the same file. The editor is created once and reused by
		// every save.
		storageData = getSharedPreferences("localStorage", MODE_PRIVATE);
		storageEditor = getSharedPreferences("localStorage", Context.MODE_PRIVATE).edit();
		
		ImageButton btnSos = (ImageButton)findViewById(R.id.btnSos);
		ImageButton btnContact = (ImageButton)findViewById(R.id.btnContact);
		ImageButton btnSettings = (ImageButton)findViewById(R.id.btnSettings);
		ImageButton btnProfile = (ImageButton)findViewById(R.id.btnProfile);
		
		btnUpdate = (Button)findViewById(R.id.btnUpdate);
		btnBack = (Button)findViewById(R.id.btnBack);
		
		// The four navigation buttons open their screens without calling saveInput, so unsaved
		// edits on this screen are lost when they are used.
		btnSos.setOnClickListener(new OnClickListener(){
			   public void onClick(View view){
			       Intent intent = new Intent(ProfileExtra.this,
					        NgsMain.class);
			       startActivity(intent);
			   }			
		});
		
		btnContact.setOnClickListener(new OnClickListener(){
			   public void onClick(View view){
			       Intent intent = new Intent(ProfileExtra.this,
			    		   				Contact.class);
			       startActivity(intent);
			   }			
		});
		
		btnSettings.setOnClickListener(new OnClickListener(){
			   public void onClick(View view){
			       Intent intent = new Intent(ProfileExtra.this,
	        		Settings.class);
			       startActivity(intent);
			   }			
		});
		
		btnProfile.setOnClickListener(new OnClickListener(){
			   public void onClick(View view){
			       Intent intent = new Intent(ProfileExtra.this,
	        		Profile.class);
			       startActivity(intent);
			   }			
		});
		
		btnBack.setOnClickListener(new OnClickListener(){
			   public void onClick(View view){
			       Intent intent = new Intent(ProfileExtra.this,
			    		   					   Profile.class);
			       // Saved before Profile opens, so this screen's values stay in storage for the
			       // next visit while the new Profile reloads its own fields.
			       saveInput();
			       startActivity(intent);
			   }
		});
		
		txtBloodGroup = (EditText)findViewById(R.id.txtBloodGroup);
		txtPassportNo = (EditText)findViewById(R.id.txtPassportNo);
		txtPassportExpDate = (EditText)findViewById(R.id.txtPassportExpDate);
		txtExistingMedical = (EditText)findViewById(R.id.txtExistingMedical);
		txtMedication = (EditText)findViewById(R.id.txtMedication);
		txtAllergies = (EditText)findViewById(R.id.txtAllergies);
		// The point-of-contact fields are bound to the ids txtPOCName and txtPOCNumber.
		txtAltPocName = (EditText)findViewById(R.id.txtPOCName);
		txtAltPocNumber = (EditText)findViewById(R.id.txtPOCNumber);
		txtHomeAddress = (EditText)findViewById(R.id.txtHomeAddress);
		txtHomePostcode = (EditText)findViewById(R.id.txtHomePostcode);
		txtSupervisorName = (EditText)findViewById(R.id.txtSupervisorName);
		txtSupervisorContactNumber = (EditText)findViewById(R.id.txtSupervisorContactNumber);
		txtSupervisorEmail = (EditText)findViewById(R.id.txtSupervisorEmail);
		txtSecondLevelManagementName = (EditText)findViewById(R.id.txtSecondLevelManagementName);
		
		/*-- LOAD DATA THAT WAS SAVED EARLIER --*/
		txtBloodGroup.setText(storageData.getString("strBloodGroup", null));
		// Missing keys give null and the fields show empty. The fields locked below still receive
		// their stored text.
		txtExistingMedical.setText(storageData.getString("strMedicalConditions", null));
		txtMedication.setText(storageData.getString("strMedication", null));
		txtAllergies.setText(storageData.getString("strAllergies", null));
		txtAltPocName.setText(storageData.getString("strAltPointOfContactName", null));
		txtAltPocNumber.setText(storageData.getString("strAltPointOfContactNumber", null));
		txtHomeAddress.setText(storageData.getString("strHomeAddress", null));
		txtHomePostcode.setText(storageData.getString("strHomePostcode", null));
		txtSupervisorName.setText(storageData.getString("strSupervisorName", null));
		txtSupervisorContactNumber.setText(storageData.getString("strSupervisorContactNumber", null));
		txtSupervisorEmail.setText(storageData.getString("strSupervisorEmail", null));
		txtSecondLevelManagementName.setText(storageData.getString("strSecondLevelManagementName", null));
		
		btnUpdate.setOnClickListener(new OnClickListener(){
			   public void onClick(View view){
					System.out.println("UPDATE PROFILE");
					// saveInput runs before sendUpdate is called, so Globals already hold this
					// screen's current text.
					saveInput();
					UserManager.sendUpdate();
					showPopup();
			   }			
		});
		
		// A missing flag counts as true, so these six fields stay locked until something stores
		// false under bPartOfInsurancePolicy. Each is disabled, marked not activated and painted
		// gray after its text was loaded, so the stored value stays visible but cannot be edited
		// here.
		if(storageData.getBoolean("bPartOfInsurancePolicy", true)){
			txtHomeAddress.setEnabled(false);
			txtHomeAddress.setActivated(false);
			txtHomeAddress.setBackgroundColor(Color.GRAY);
			txtHomePostcode.setEnabled(false);
			txtHomePostcode.setActivated(false);
			txtHomePostcode.setBackgroundColor(Color.GRAY);
			txtSupervisorName.setEnabled(false);
			txtSupervisorName.setActivated(false);
			txtSupervisorName.setBackgroundColor(Color.GRAY);
			txtSupervisorContactNumber.setEnabled(false);
			txtSupervisorContactNumber.setActivated(false);
			txtSupervisorContactNumber.setBackgroundColor(Color.GRAY);
			txtSupervisorEmail.setEnabled(false);
			txtSupervisorEmail.setActivated(false);
			txtSupervisorEmail.setBackgroundColor(Color.GRAY);
			txtSecondLevelManagementName.setEnabled(false);
			txtSecondLevelManagementName.setActivated(false);
			txtSecondLevelManagementName.setBackgroundColor(Color.GRAY);
		}
	}
	
/**
 * Writes all twelve fields, including the locked ones, whose text can only be what was loaded. It
 * then commits and copies the same keys back into Globals. Only this screen's keys are copied, so
 * the Globals set by Profile keep whatever Profile last stored. After the commit, none of these
 * reads falls back to its null default.
 */
private void saveInput(){
		
		storageEditor.putString("strBloodGroup", txtBloodGroup.getText().toString());
		storageEditor.putString("strMedicalConditions", txtExistingMedical.getText().toString());
		storageEditor.putString("strMedication", txtMedication.getText().toString());
		storageEditor.putString("strAllergies", txtAllergies.getText().toString());
		storageEditor.putString("strAltPointOfContactName", txtAltPocName.getText().toString());
		storageEditor.putString("strAltPointOfContactNumber", txtAltPocNumber.getText().toString());
		storageEditor.putString("strHomeAddress", txtHomeAddress.getText().toString());
		storageEditor.putString("strHomePostcode", txtHomePostcode.getText().toString());
		storageEditor.putString("strSupervisorName", txtSupervisorName.getText().toString());
		storageEditor.putString("strSupervisorContactNumber", txtSupervisorContactNumber.getText().toString());
		storageEditor.putString("strSupervisorEmail", txtSupervisorEmail.getText().toString());
		storageEditor.putString("strSecondLevelManagementName", txtSecondLevelManagementName.getText().toString());
		storageEditor.commit();
		
		Globals.strBloodGroup = storageData.getString("strBloodGroup", null);
		Globals.strExistingMedical = storageData.getString("strMedicalConditions", null);
		Globals.strMedication = storageData.getString("strMedication", null);
		Globals.strAllergies = storageData.getString("strAllergies", null);  
		Globals.strAltPointOfContactName = storageData.getString("strAltPointOfContactName", null);
		Globals.strAltPointOfContactNumber = storageData.getString("strAltPointOfContactNumber", null);
		Globals.strHomeAddress = storageData.getString("strHomeAddress", null);
		Globals.strHomePostcode = storageData.getString("strHomePostcode", null);
		Globals.strSupervisorName = storageData.getString("strSupervisorName", null);
		Globals.strSupervisorContactNumber = storageData.getString("strSupervisorContactNumber", null);
		Globals.strSupervisorEmail = storageData.getString("strSupervisorEmail", null);
		Globals.strSecondLevelManagementName = storageData.getString("strSecondLevelManagementName", null);
	}
	
	/**
	 * Confirmation dialog; its OK button only closes it.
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
	 * Back opens NgsMain instead of finishing, and returning true stops the default handling.
	 * Edits are not saved on this path.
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
	 * Adds nothing to the superclass behaviour.
	 */
	@Override
	  protected void onDestroy() {
	    super.onDestroy();
	    
	  }
}
