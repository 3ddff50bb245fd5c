/*
 * Shows the contact screen: four buttons labelled from Globals constants, each handing an intent
 * to another app. Phone opens the dialler with the number, email opens a mail app with the
 * address, and website and policy open a viewer for their URIs. bindMenu wires the bottom menu by
 * pairing view ids with screen classes in order, and Settings calls it too. onKeyDown turns Back
 * into a jump to NgsMain.
 */
package ngs.com.OneTap;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

/**
 * The operations centre's phone, email, website and data protection policy, each opening its
 * intent.
 */
public class Contact extends Activity {

	Button btnPhone;
	Button btnEmail;
	Button btnWebsite;
	Button btnProtectionPolicy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		/*- Enable full screen mode -*/
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    getWindow().setFlags(
	           		        WindowManager.LayoutParams.FLAG_FULLSCREEN,
	                        WindowManager.LayoutParams.FLAG_FULLSCREEN);		
		// super.onCreate comes after the window feature request, and setContentView after both,
		// because requesting a feature once content has been set throws.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		
		// bindMenu needs the layout already set, since it looks the menu buttons up in this
		// screen's views and calls setOnClickListener on each result.
		bindMenu(this);
		
		btnPhone = (Button)findViewById(R.id.btnPhone);
		btnEmail = (Button)findViewById(R.id.btnEmail);
		btnWebsite = (Button)findViewById(R.id.btnWebsite);
		btnProtectionPolicy = (Button)findViewById(R.id.btnProtectionPolicy);
		
		btnPhone.setText("Phone: " + Globals.NGS_PHONE_NUMBER);
		btnEmail.setText("Email: " + Globals.NGS_EMAIL);
		btnWebsite.setText("Website: " + Globals.NGS_WEBSITE);
		btnProtectionPolicy.setText("Data protection policy");
		
		btnPhone.setOnClickListener(new OnClickListener(){
			   public void onClick(View view){
			       // ACTION_DIAL only fills the number into the dialler, so the user still places
			       // the call and no call permission is needed.
			       startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Globals.NGS_PHONE_NUMBER)));
			   }			
		});
		
		btnEmail.setOnClickListener(new OnClickListener(){
			   public void onClick(View view){
			       // SENDTO with a mailto: URI narrows the choice to mail apps and fills in the
			       // recipient.
			       startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Globals.NGS_EMAIL)));
			   }			
		});
		
		btnWebsite.setOnClickListener(new OnClickListener(){
			   public void onClick(View view){
			       // Unlike phone and email, no scheme is prefixed here, so the constant is used
			       // as the whole URI.
			       startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.NGS_WEBSITE)));
			   }			
		});
		
		btnProtectionPolicy.setOnClickListener(new OnClickListener(){
			   public void onClick(View view){
			       startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Globals.NGS_PROTECTION_POLICY)));
			   }			
		});
	}
	
	/**
	 * The bottom menu of the screens that include layout bottom_menu: SOS opens NgsMain, the
	 * others Contact, Settings and Profile.
	 */
	static void bindMenu(final Activity activity) {
		// ids and screens are parallel arrays: the button at ids[i] opens screens[i], so both must
		// keep the same order and length.
		final int[] ids = {R.id.btnSos, R.id.btnContact, R.id.btnSettings, R.id.btnProfile};
		final Class<?>[] screens = {NgsMain.class, Contact.class, Settings.class, Profile.class};
		
		for (int i = 0; i < ids.length; i++) {
			// Copied into a final local so each listener captures its own class; the loop index is
			// not effectively final and could not be captured.
			final Class<?> screen = screens[i];
			activity.findViewById(ids[i]).setOnClickListener(new OnClickListener(){
				   public void onClick(View view){
				       // The intent has no flags, so each tap starts a new instance, even of the
				       // screen already in front.
				       activity.startActivity(new Intent(activity, screen));
				   }			
			});
		}
	}
	
	/**
	 * Back goes to NgsMain and consumes the key instead of finishing this screen.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this,
			    NgsMain.class);    
			startActivity(intent);
			// Returning true consumes the key, so the default Back handling never runs and this
			// screen stays on the stack under the new NgsMain.
			return true;			
		}
			// Every other key gets the platform's default handling.
			return super.onKeyDown(keyCode, event);
	} 
}
