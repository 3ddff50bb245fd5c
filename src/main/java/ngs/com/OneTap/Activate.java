/*
 * Runs the activation form: it prefills a few profile fields from the "localStorage" preferences,
 * and when the button is pressed it validates them, saves them back, copies them into the static
 * Globals fields and asks UserManager to register the user. onCreate binds the views, applies the
 * bPartOfInsurancePolicy switch to the policy-number field and clears bActivated. The click
 * handler does the rest and picks an alert dialog to match the outcome. The preferences file is
 * shared state read elsewhere, so keys written here, such as strTelephoneNumber and bActivated,
 * must keep their names. Back exits the whole process.
 */
package ngs.com.OneTap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

public class Activate extends Activity {

	// Fields
	SharedPreferences storageData;
	/**
	 * Editor on the same "localStorage" file that storageData reads; values put through it show up
	 * in storageData once commit runs.
	 */
	SharedPreferences.Editor storageEditor;
	
	private UserManager userManager = null;

	// UI
	EditText txtFirstName;
	EditText txtSurname;
	EditText txtCompanyName;
	EditText txtPolicyNumber;
	EditText txtTelNo;
	EditText txtEmailAddress;
	EditText txtDOB;
	EditText txtGender;
	EditText txtNationality;
	EditText txtBloodGroup;
	EditText txtPassportNo;
	EditText txtPassportExpDate;
	EditText txtExistingMedical;
	EditText txtMedication;
	EditText txtAllergies;
	EditText txtAltPocName;
	EditText txtAltPocNumber;
	EditText txtAltUserNumber;
	Button btnActivate;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	
    	// Window features must be requested before setContentView adds content, which is why these
    	// two calls come before super.onCreate and the layout.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activate);
    
    	// Initialise
        userManager = new UserManager(getApplicationContext());
        // Both calls name the same file, so storageData and storageEditor work on one preferences
        // store.
        storageData = getSharedPreferences("localStorage", MODE_PRIVATE);
        storageEditor = getSharedPreferences("localStorage", MODE_PRIVATE).edit();
    	
    	// Setup UI
        txtFirstName = (EditText) findViewById(R.id.txtFirstName);
        txtSurname = (EditText) findViewById(R.id.txtSurname);
        txtCompanyName = (EditText) findViewById(R.id.txtCompanyName);
        txtPolicyNumber = (EditText) findViewById(R.id.txtPolicyNumber);
        txtTelNo = (EditText) findViewById(R.id.txtTelNo);
        txtEmailAddress = (EditText) findViewById(R.id.txtEmailAddress);
        txtAltUserNumber = (EditText) findViewById(R.id.txtAltContactNumber);
		
        txtFirstName.setHintTextColor(Color.GRAY);
        txtSurname.setHintTextColor(Color.GRAY);
        txtCompanyName.setHintTextColor(Color.GRAY);
        txtTelNo.setHintTextColor(Color.GRAY);
        txtEmailAddress.setHintTextColor(Color.GRAY);
        txtAltUserNumber.setHintTextColor(Color.GRAY);
        
        // Prefill
        try{
            // Keys never written give null. The catch swallows any exception, so a failing line
            // stops the prefill there without stopping onCreate. Telephone and email are not
            // prefilled here, even though the click handler stores them.
            txtFirstName.setText(storageData.getString("strFirstname", null));
            txtSurname.setText(storageData.getString("strSurname", null));
            txtCompanyName.setText(storageData.getString("strCompanyName", null));
            txtPolicyNumber.setText(storageData.getString("strPolicyNumber", null));
            txtAltUserNumber.setText(storageData.getString("strAltUserContactNumber", null));
        }catch(Exception ex){}
        
        btnActivate = (Button) findViewById(R.id.activate_button);
        
        //Checks to see if Policy number is enabled
    	if(storageData.getBoolean("bPartOfInsurancePolicy", true) == true){
    		// A missing bPartOfInsurancePolicy key counts as true, so a fresh install shows the
    		// policy field enabled and the click handler requires it.
    		txtPolicyNumber.setActivated(true);
    		
    		txtPolicyNumber.setBackgroundColor(getApplication().getResources().getColor(R.color.white));
    	}
    	else{
    		// When the option is off, the field is disabled and grey, its validation is skipped
    		// and an empty policy number is saved.
    		txtPolicyNumber.setActivated(false);
    		txtPolicyNumber.setEnabled(false);
    		
    		txtPolicyNumber.setBackgroundColor(Color.GRAY);
    	}

        // Set activated state, only when first opened: a screen made again (rotated, say) keeps it
        if(savedInstanceState == null){
        	storageEditor.putBoolean("bActivated", false); 
        }
		// Runs on every create; on a recreated screen nothing has been put, so the commit writes
		// no change.
		storageEditor.commit();
        
        // Setup event listeners
        btnActivate.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
            	
            	// Reset field colours
            	txtFirstName.setBackgroundColor(getApplication().getResources().getColor(R.color.white));
            	txtSurname.setBackgroundColor(getApplication().getResources().getColor(R.color.white));
            	txtCompanyName.setBackgroundColor(getApplication().getResources().getColor(R.color.white));
            	txtPolicyNumber.setBackgroundColor(getApplication().getResources().getColor(R.color.white));
            	txtTelNo.setBackgroundColor(getApplication().getResources().getColor(R.color.white));
            	txtEmailAddress.setBackgroundColor(getApplication().getResources().getColor(R.color.white));
                btnActivate.setText("ACTIVATE APP");
                
                // The raw text goes into Globals before validation, so the counting checks and the
                // highlighting branch below read the same values.
                Globals.strFirstName = txtFirstName.getText().toString();
                Globals.strSurname = txtSurname.getText().toString();
                Globals.strCompanyName = txtCompanyName.getText().toString();
                Globals.strPolicyNumber = txtPolicyNumber.getText().toString();
                Globals.strTelNo = txtTelNo.getText().toString();
                Globals.strEmailAddress = txtEmailAddress.getText().toString();
                Globals.strAltUserContactNumber = txtAltUserNumber.getText().toString();
            	
            	// Validate input
            	int intErrors = 0;
            	
                if(validateText(Globals.strFirstName) == false){
                	intErrors++;
                }
            	
                if(validateText(Globals.strSurname) == false){
                	intErrors++;
                }
            	
                if(validateText(Globals.strCompanyName) == false){
                	intErrors++;
                }
            	
                // Reads the same preference with the same true default as onCreate, so the rule
                // matches how the field was set up.
                if(storageData.getBoolean("bPartOfInsurancePolicy", true) == true){
                    if(validateText(Globals.strPolicyNumber) == false){
                    	intErrors++;
                    }
                }
            	
                if(validatePhoneNumber(Globals.strTelNo) == false){
                	intErrors++;
                }
            	
                if(validateEmailAddress(Globals.strEmailAddress) == false){
                	intErrors++;
                }
            	
            	// Example: first name "Ann", an empty surname and email "ann@" give intErrors 2
            	// (the surname is empty and the email fails the pattern). The else branch then
            	// marks those two fields and shows the missing-info popup.
            	if(intErrors == 0){
            		System.out.println("VALIDATION PASSED");
            		
                    // Store data
            		storageEditor.putString("strFirstname", txtFirstName.getText().toString());
            		storageEditor.putString("strSurname", txtSurname.getText().toString());
            		storageEditor.putString("strCompanyName", txtCompanyName.getText().toString());
            		if(storageData.getBoolean("bPartOfInsurancePolicy", true) == true){
                		storageEditor.putString("strPolicyNumber", txtPolicyNumber.getText().toString());            			
            		}else{
                		// A disabled policy field is stored as an empty string, whatever text it
                		// shows.
                		storageEditor.putString("strPolicyNumber", "");            			
            		}
            		storageEditor.putString("strTelephoneNumber", txtTelNo.getText().toString());
            		storageEditor.putString("strEmailAddress", txtEmailAddress.getText().toString());
            		// The alternate number is saved but never validated, so it may be empty.
            		storageEditor.putString("strAltUserContactNumber", txtAltUserNumber.getText().toString());

            		// commit writes synchronously, so the reads just below see the new values.
            		storageEditor.commit();
            		
            		// Store globals for registering
            		Globals.strFirstName = storageData.getString("strFirstname", null);
            		// Reloads Globals from the values just committed. They match the typed text
            		// except the policy number, which becomes empty when the policy option is off.
            		Globals.strSurname = storageData.getString("strSurname", null);
            		Globals.strCompanyName = storageData.getString("strCompanyName", null);
            		Globals.strPolicyNumber = storageData.getString("strPolicyNumber", null);
            		Globals.strTelNo = storageData.getString("strTelephoneNumber", null);
            		Globals.strEmailAddress = storageData.getString("strEmailAddress", null);
            		Globals.strAltUserContactNumber = storageData.getString("strAltUserContactNumber", null);
            		
            		// Try register user
                	if(UserManager.registerUser() == true){
                		// bActivated is set true only when registerUser returns true; otherwise it
                		// is left as it was and the failure popup is shown.
                		storageEditor.putBoolean("bActivated", true);
                    	storageEditor.commit();
                		showActivatedPopup();
                	}else{
                		showActivateFailedPopup();
                	}
                	
            	}else{
            		System.out.println("TRY TO VALIDATE");
            		
            		// Mark up missing fields
                	if(validateText(Globals.strFirstName) == false){
                    	// Re-runs each validator to decide which fields turn yellow. These checks
                    	// must stay identical to the counting ones above, or a rejected form could
                    	// show no highlight.
                    	txtFirstName.setBackgroundColor(getApplication().getResources().getColor(R.color.yellow));
                	}
                	
                	if(validateText(Globals.strSurname) == false){
                    	txtSurname.setBackgroundColor(getApplication().getResources().getColor(R.color.yellow));
                	}
                	
                	if(validateText(Globals.strCompanyName) == false){
                    	txtCompanyName.setBackgroundColor(getApplication().getResources().getColor(R.color.yellow));
                	}
                	
                    if(storageData.getBoolean("bPartOfInsurancePolicy", true) == true){
                    	
                    	if(validateText(Globals.strPolicyNumber) == false){
                        	txtPolicyNumber.setBackgroundColor(getApplication().getResources().getColor(R.color.yellow));
                    	}
                    }
                	
                	if(validatePhoneNumber(Globals.strTelNo) == false){
                    	txtTelNo.setBackgroundColor(getApplication().getResources().getColor(R.color.yellow));
                	}
                	
                	if(validateEmailAddress(Globals.strEmailAddress) == false){
                    	txtEmailAddress.setBackgroundColor(getApplication().getResources().getColor(R.color.yellow));
                	}
                	
                	// Display popup
                	showMissingInfoPopup();
            	}
            }
        });
    }
    
    /**
     * OK starts NgsMain without calling finish, so this activity stays beneath it in the back
     * stack.
     */
    private void showActivatedPopup(){
        // Alert dialog for successful activation
        new AlertDialog.Builder(this)
            .setTitle("APP ACTIVATED")
            .setMessage("You have successfully activated your app.")
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                	// user has activated - back to main page
                	Intent intent = new Intent(Activate.this, NgsMain.class);
					startActivity(intent);
                }
             })
            .setIcon(android.R.drawable.ic_dialog_info)
             .show();	
    }
    
    /**
     * Same flow as showActivatedPopup with a registration message; OK opens NgsMain the same way.
     */
    private void showRegisteredPopup(){
        // Alert dialog for registering
        new AlertDialog.Builder(this)
            .setTitle("REGISTERED")
            .setMessage("You have registered. We'll send you an activation code as soon as we've approved your account.")
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which) {
                	// user has registered - back to main page
                	Intent intent = new Intent(Activate.this, NgsMain.class);
					startActivity(intent);
                }
             })
            .setIcon(android.R.drawable.ic_dialog_info)
             .show();	
    }
    
    /**
     * The OK listener is empty, so tapping it only closes the dialog and leaves the form as it
     * was.
     */
    private void showNotActivatedPopup(){
        // Alert dialog for an incorrect activation code
        new AlertDialog.Builder(this)
            .setTitle("INCORRECT ACTIVATION CODE")
            .setMessage("Please enter the correct activation code that was emailed to you.")
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                }
             })
            .setIcon(android.R.drawable.ic_dialog_info)
             .show();	
    }
    
    /**
     * Shown when registerUser returns false. The form keeps its input, so pressing the button
     * again retries the whole save-and-register path.
     */
    private void showActivateFailedPopup(){
        // Alert dialog for a failed activation
        new AlertDialog.Builder(this)
            .setTitle("ACTIVATION FAILED")
            .setMessage("Please try again later.")
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                }
             })
            .setIcon(android.R.drawable.ic_dialog_info)
             .show();	
    }
    
    /**
     * Shown after the failing fields have been coloured yellow; the message points the user to
     * those highlights.
     */
    private void showMissingInfoPopup(){
        // Alert dialog for missing information
        new AlertDialog.Builder(this)
            .setTitle("MISSING INFORMATION")
            .setMessage("Please fill in the highlighted fields to proceed.")
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int which){
                }
             })
            .setIcon(android.R.drawable.ic_dialog_info)
             .show();	
    }
    
    /**
     * True for any non-empty string, with no trimming: "  " passes and "" fails.
     */
    private boolean validateText(String strText){
    	if(strText.length() > 0){
    		return true;
    	}else{
    		return false;
    		}
    	}
    /**
     * Checks only the length, the same as validateText, so "0" or "abc" count as a valid number.
     */
    private boolean validatePhoneNumber(String strText){
    	if(strText.length() > 0){
    		return true;	
    	}else{
    		return false;
    		}
    	}
    /**
     * Empty input fails at once; anything else must match the email pattern in full.
     */
    private boolean validateEmailAddress(String strText){
    	if(strText.length() > 0){
    		return isValidEmail(strText);
    	}else{
    		return false;
    		}
    }

    private boolean isValidEmail(CharSequence target){
    	return (!TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; every other key goes to the default Activity
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	
        	// Back closes the app
        	moveTaskToBack(true);
        	System.out.println("EXIT");
            System.exit(0);
            
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    }

}
