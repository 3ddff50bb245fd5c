/*
 * A full-screen choice between a policy account and a standard account. Either button stores the
 * choice in the app-private "localStorage" preferences, then starts Activate. Both set
 * bAccountTypeChosen. Only the standard path blanks strPolicyNumber and sets
 * bPartOfInsurancePolicy to false.
 */
package ngs.com.OneTap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

public class Policy extends Activity {
	   
	Button btnPolicyAccount;
	Button btnStandardAccount;
	
	SharedPreferences storageData;
    /**
     * One editor is created in onCreate and shared by both listeners, and each click commits
     * through it.
     */
    SharedPreferences.Editor storageEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {      	 	
    	// Remove the title bar
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// No notifications bar
    	getWindow().setFlags(
    			WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);    	
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.policy);
        
        storageData = getSharedPreferences("localStorage", MODE_PRIVATE);
        storageEditor = getSharedPreferences("localStorage", MODE_PRIVATE).edit();
              
    	btnPolicyAccount   = (Button)findViewById(R.id.policy_button);
    	btnStandardAccount = (Button)findViewById(R.id.standard_button);
    	
        btnPolicyAccount.setOnClickListener(new OnClickListener()
        {
		    public void onClick(View view) 
		    {   
		    	// This path leaves any stored strPolicyNumber as it is.
		    	storageEditor.putBoolean("bAccountTypeChosen", true);
		    	storageEditor.putBoolean("bPartOfInsurancePolicy", true);		    	
		    	// commit writes synchronously, so the values are stored before Activate starts.
		    	storageEditor.commit();
		    	
		    	Intent intent = new Intent(Policy.this, Activate.class);
		        startActivity(intent);
		    }
        }); 
        
        btnStandardAccount.setOnClickListener(new OnClickListener()
        {
		    public void onClick(View view) 
		    {   
		    	// The standard account overwrites any earlier policy number with an empty string.
		    	storageEditor.putString("strPolicyNumber", "");
		    	storageEditor.putBoolean("bAccountTypeChosen", true);
		    	storageEditor.putBoolean("bPartOfInsurancePolicy", false);
		    	storageEditor.commit();
		    	
		    	Intent intent = new Intent(Policy.this, Activate.class);
		        startActivity(intent);
		    }
        });    		

    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// This only delegates, so the back key keeps its default behaviour here, unlike in
		// InfoPage.
		return super.onKeyDown(keyCode, event);
	}    
	
	protected void onDestroy() 
	{
        super.onDestroy();
    }
}
