/*
 * A full-screen reader that pages through long text resources one section at a time. onCreate
 * calls resetControls, which inflates the layout, looks up every view, marks the active page tab
 * red, shows section 1 and attaches all click listeners. The Next and Back listeners step
 * Globals.currentSection within the page's bounds, swap the text, scroll to the top and call
 * resetNav to hide the arrow at either end. The page tabs set the page in Globals, reset the
 * section to 1 and rebuild through resetControls. The menu icons and the hardware back key start
 * other activities.
 */
package ngs.com.OneTap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Screen of information pages 1 to 4, each split into sections shown one at a time with Next and
 * Back. The current page and section live in Globals, not in this activity; the page carries over
 * to every new instance, which opens at its section 1. Page 1 (also the fallback for any other page value) and page 4 have 8
 * sections, page 2 has 4 and page 3 has 5.
 */
public class InfoPage extends Activity {
	
	/**
	 * These fields are reassigned on every resetControls call because the layout is inflated
	 * again, so the listeners and resetNav always act on the views currently on screen.
	 */
	Button 
	btnPage1, 
	btnPage2, 
	btnPage3, 
	btnPage4,
	btnNext,
	btnBack;
	/**
	 * Menu icons, looked up again on each rebuild, where each gets a listener that starts another
	 * activity.
	 */
	ImageButton btnSos;
	ImageButton btnContact;
	ImageButton btnSettings;
	ImageButton btnProfile;
	

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {  	
    	// Remove the title bar
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	
    	// No notifications bar
    	getWindow().setFlags(
    			WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);    	
    	
        // requestWindowFeature must run before any content is set, or Android throws, so the
        // window setup comes ahead of super.onCreate and setContentView.
        super.onCreate(savedInstanceState);
        // resetControls inflates this layout again, and that tree replaces this one.
        setContentView(R.layout.infopage);
    
        rebuildPage();
        
        // resetControls shows section 1, so the arrows and Next count from there
        Globals.currentSection = 1;
               
        // Globals.currentPage may still hold a value set by an earlier instance or tab tap. For
        // example, page 3 opens on medical_section1, with tab 3 red and Back hidden.
        this.resetControls();
    }
    
    private void rebuildPage()
    {

    }
      
    
    /**
     * Interlinks the controls to the buttons and sets all click listeners. 
     */
	private void resetControls() 
    {
		
		// Inflating again creates fresh views, so text, tab colours, arrow visibility and scroll
		// position all return to the layout defaults. That is why only the active tab is coloured
		// below, and why the new ScrollView opens at its top.
		setContentView(R.layout.infopage);
    	
    	TextView txtTitle 	  = (TextView)findViewById(R.id.txtTitle);
    	TextView txtContent   = (TextView)findViewById(R.id.txtContent);
    	
    	btnPage1   = (Button)findViewById(R.id.page_1);
    	btnPage2   = (Button)findViewById(R.id.page_2);
    	btnPage3   = (Button)findViewById(R.id.page_3);
    	btnPage4   = (Button)findViewById(R.id.page_4);
        btnSos     = (ImageButton)findViewById(R.id.btnSos);
    	btnContact = (ImageButton)findViewById(R.id.btnContact);    	
    	btnSettings= (ImageButton)findViewById(R.id.btnSettings);
    	btnProfile = (ImageButton)findViewById(R.id.btnProfile);
    	// The Next arrow has the id R.id.button, not a name matching its role.
    	btnNext    = (Button)findViewById(R.id.button);
    	btnBack    = (Button)findViewById(R.id.back_button);
    	   	
    	// This call must follow the two arrow lookups above, because resetNav sets visibility on
    	// those fields. With the section at 1 it hides Back.
    	resetNav();

    	// Only section 1 is chosen here, since both callers set currentSection to 1 first. Any
    	// page value other than 2, 3 or 4 lands in default and shows page 1.
    	switch(Globals.currentPage)
    	{
    		case 2:
    			txtTitle.setText(R.string.page2_title);
    			txtContent.setText(R.string.local_indicent_section1);
    			
    			// The colour is read from resources by id, so the red can be changed in the colour
    			// resource without touching code.
    			btnPage2.setTextColor(getApplication().getResources().getColor(R.color.red));
    			
    			break;
    			
    		case 3:
    			txtTitle.setText(R.string.page3_title);
    			txtContent.setText(R.string.medical_section1);
    			
    			btnPage3.setTextColor(getApplication().getResources().getColor(R.color.red));
    			
    			break;
    			
    		case 4:
    			txtTitle.setText(R.string.page4_title);
    			txtContent.setText(R.string.large_scale_indicent_section1);
    			
    			btnPage4.setTextColor(getApplication().getResources().getColor(R.color.red));
    			
    			break;
    		
    		default:
    			txtTitle.setText(R.string.page1_title);
    			txtContent.setText(R.string.general_security_section1);	   
    			
    			btnPage1.setTextColor(getApplication().getResources().getColor(R.color.red));
    	}
    	
        /**
         * Page Selection Buttons
         */
        btnPage1.setOnClickListener(new OnClickListener()
        {
		    public void onClick(View view) 
		    {
		    	// The page and section must be set before resetControls, because both the content
		    	// chosen there and resetNav read them from Globals.
		    	Globals.currentPage = 1;
		    	Globals.currentSection = 1;
		    	
		    	rebuildPage();
		    	
		    	// resetControls reassigns btnPage1 to the newly inflated button and sets up its
		    	// listener again, so the next line colours the button now on screen.
		    	resetControls();
		    	
		    	btnPage1.setTextColor(getApplication().getResources().getColor(R.color.red));
		    }
        });    
        
        btnPage2.setOnClickListener(new OnClickListener()
        {
		    public void onClick(View view) 
		    {
		    	Globals.currentPage = 2;
		    	Globals.currentSection = 1;
		    	
		    	rebuildPage();
		    	
		    	resetControls();
		    	
		    	btnPage2.setTextColor(getApplication().getResources().getColor(R.color.red));
		    }
        });  
        
        btnPage3.setOnClickListener(new OnClickListener()
        {
		    public void onClick(View view) 
		    {
		    	Globals.currentPage = 3;
		    	Globals.currentSection = 1;
		    	
		    	rebuildPage();
		    	
		    	resetControls();
		    	
		    	btnPage3.setTextColor(getApplication().getResources().getColor(R.color.red));
		    }
        });  
        
        btnPage4.setOnClickListener(new OnClickListener()
        {
		    public void onClick(View view) 
		    {
		    	Globals.currentPage = 4;
		    	Globals.currentSection = 1;
		    	
		    	rebuildPage();
		    	
		    	resetControls();
		    	
		    	btnPage4.setTextColor(getApplication().getResources().getColor(R.color.red));
		    }
        });         
        
        /**
         * Menu Buttons
         */
        btnSos.setOnClickListener(new OnClickListener()
        {
		    public void onClick(View view) 
		    {
		        // startActivity is used without finish, so this screen stays underneath NgsMain in
		        // the back stack.
		        Intent intent = new Intent(InfoPage.this, NgsMain.class);
		        startActivity(intent);  
		    }
        });   
        
        btnContact.setOnClickListener(new OnClickListener()
        {
		    public void onClick(View view) 
		    { 
		        Intent intent = new Intent(InfoPage.this, Contact.class);
		        startActivity(intent);
		    }
        });        

        btnSettings.setOnClickListener(new OnClickListener()
        {
		    public void onClick(View view) 
		    { 	
		        Intent intent = new Intent(InfoPage.this, Settings.class);
		        startActivity(intent);
		    }
        });        

        // Next advances at most one section and redraws. The new section is picked in the same
        // switch that holds the bounds, so the limits here must match those in resetNav.
        btnNext.setOnClickListener(new OnClickListener()
        {
		    public void onClick(View view) 
		    {
		    	// Views are looked up at click time rather than through fields. findViewById
		    	// searches the current content view, so this still works after a page tab has
		    	// inflated the layout again.
		    	TextView txtContent = (TextView)findViewById(R.id.txtContent);
				ScrollView scrollView = (ScrollView)findViewById(R.id.scrollView);
				
				// Each new section starts at the top instead of at the previous section's scroll
				// offset.
				scrollView.setScrollY(0);

		    	switch(Globals.currentPage)
		    	{
		    		case 2:
		    			
		    			// Page 2 stops at 4. At 4 the count holds and section 4 is set again. For
		    			// example, 2 becomes 3 and shows local_indicent_section3.
		    			if(Globals.currentSection < 4)
		    			{
		    				Globals.currentSection++;
		    				
		    			}
		    			
		    			// No default branch: a section outside 1 to 4 leaves the text as it was.
		    			switch(Globals.currentSection)
		    			{
			    			case 1:
					    		txtContent.setText(R.string.local_indicent_section1);
					    		break;
					    		
			    			case 2:
			    				txtContent.setText(R.string.local_indicent_section2);
					    		break;
					    		
			    			case 3:
			    				txtContent.setText(R.string.local_indicent_section3);
					    		break;
					    		
			    			case 4:
			    				txtContent.setText(R.string.local_indicent_section4);
					    		break;			    				
		    			}
		    			
		    			break;
		    			
		    		case 3:
		    			
		    			// Page 3 stops at 5. For example, section 4 becomes 5 and shows
		    			// medical_section5, and resetNav then hides Next.
		    			if(Globals.currentSection < 5)
		    			{
		    				Globals.currentSection++;		    				
		    			}
		    			
		    			switch(Globals.currentSection)
		    			{
			    			case 1:
					    		txtContent.setText(R.string.medical_section1);
					    		break;
					    		
			    			case 2:
			    				txtContent.setText(R.string.medical_section2);
					    		break;
					    		
			    			case 3:
			    				txtContent.setText(R.string.medical_section3);
					    		break;
					    		
			    			case 4:
			    				txtContent.setText(R.string.medical_section4);
					    		break;	
					    		
			    			case 5:
			    				txtContent.setText(R.string.medical_section5);
					    		break;				    				
		    			}
		    			
		    			break;
		    			
		    		case 4:
		    			
		    			// Page 4, like the default page below, stops at 8.
		    			if(Globals.currentSection < 8)
		    			{
		    				Globals.currentSection++;
		    				
		    			}
		    			
		    			switch(Globals.currentSection)
		    			{
			    			case 1:
					    		txtContent.setText(R.string.large_scale_indicent_section1);
					    		break;
					    		
			    			case 2:
			    				txtContent.setText(R.string.large_scale_indicent_section2);
					    		break;
					    		
			    			case 3:
			    				txtContent.setText(R.string.large_scale_indicent_section3);
					    		break;
					    		
			    			case 4:
			    				txtContent.setText(R.string.large_scale_indicent_section4);
					    		break;	
					    		
			    			case 5:
			    				txtContent.setText(R.string.large_scale_indicent_section5);
					    		break;
					    		
			    			case 6:
			    				txtContent.setText(R.string.large_scale_indicent_section6);
					    		break;
					    		
			    			case 7:
			    				txtContent.setText(R.string.large_scale_indicent_section7);
					    		break;
					    		
			    			case 8:
			    				txtContent.setText(R.string.large_scale_indicent_section8);
					    		break;			    				
		    			}
		    			
		    			break;
		    		
		    		default:
		    			
		    			if(Globals.currentSection < 8)
		    			{
		    				Globals.currentSection++;
		    				
		    			}
		    			
		    			switch(Globals.currentSection)
		    			{
			    			case 1:
					    		txtContent.setText(R.string.general_security_section1);
					    		break;
					    		
			    			case 2:
			    				txtContent.setText(R.string.general_security_section2);
					    		break;
					    		
			    			case 3:
			    				txtContent.setText(R.string.general_security_section3);
					    		break;
					    		
			    			case 4:
			    				txtContent.setText(R.string.general_security_section4);
					    		break;	
					    		
			    			case 5:
			    				txtContent.setText(R.string.general_security_section5);
					    		break;
					    		
			    			case 6:
			    				txtContent.setText(R.string.general_security_section6);
					    		break;
					    		
			    			case 7:
			    				txtContent.setText(R.string.general_security_section7);
					    		break;
					    		
			    			case 8:
			    				txtContent.setText(R.string.general_security_section8);
					    		break;			    				
		    			}
		    			    			 			    		
		    			break;
		    	}
		    	
		    	// The arrows are re-checked after the count changes. For example, moving from
		    	// section 1 to 2 makes Back visible again.
		    	resetNav();
		    }
        });      
        
        // Back mirrors Next: it lowers the section but never below 1, then uses the same string
        // tables and the same scroll reset.
        btnBack.setOnClickListener(new OnClickListener()
        {
		    public void onClick(View view) 
		    {       		
		    	TextView txtContent = (TextView)findViewById(R.id.txtContent);
				ScrollView scrollView = (ScrollView)findViewById(R.id.scrollView);
				
				scrollView.setScrollY(0);
				
				switch(Globals.currentPage)
		    	{
		    		case 2:
		    			
		    			// For example, on page 2, section 2 becomes 1 and shows
		    			// local_indicent_section1, and resetNav then hides Back.
		    			if(Globals.currentSection > 1)
		    			{
		    				Globals.currentSection--;
		    				
		    			}
		    			
		    			switch(Globals.currentSection)
		    			{
			    			case 1:
					    		txtContent.setText(R.string.local_indicent_section1);
					    		break;
					    		
			    			case 2:
			    				txtContent.setText(R.string.local_indicent_section2);
					    		break;
					    		
			    			case 3:
			    				txtContent.setText(R.string.local_indicent_section3);
					    		break;
					    		
			    			case 4:
			    				txtContent.setText(R.string.local_indicent_section4);
					    		break;			    				
		    			}

		    			
		    			break;
		    			
		    		case 3:
		    			
		    			if(Globals.currentSection > 1)
		    			{
		    				Globals.currentSection--;
		    				
		    			}
		    			
		    			switch(Globals.currentSection)
		    			{
			    			case 1:
					    		txtContent.setText(R.string.medical_section1);
					    		break;
					    		
			    			case 2:
			    				txtContent.setText(R.string.medical_section2);
					    		break;
					    		
			    			case 3:
			    				txtContent.setText(R.string.medical_section3);
					    		break;
					    		
			    			case 4:
			    				txtContent.setText(R.string.medical_section4);
					    		break;	
					    		
			    			case 5:
			    				txtContent.setText(R.string.medical_section5);
					    		break;				    				
		    			}
		    			
		    			
		    			break;
		    			
		    		case 4:
		    			
		    			if(Globals.currentSection > 1)
		    			{
		    				Globals.currentSection--;
		    				
		    			}
		    			
		    			switch(Globals.currentSection)
		    			{
			    			case 1:
					    		txtContent.setText(R.string.large_scale_indicent_section1);
					    		break;
					    		
			    			case 2:
			    				txtContent.setText(R.string.large_scale_indicent_section2);
					    		break;
					    		
			    			case 3:
			    				txtContent.setText(R.string.large_scale_indicent_section3);
					    		break;
					    		
			    			case 4:
			    				txtContent.setText(R.string.large_scale_indicent_section4);
					    		break;	
					    		
			    			case 5:
			    				txtContent.setText(R.string.large_scale_indicent_section5);
					    		break;
					    		
			    			case 6:
			    				txtContent.setText(R.string.large_scale_indicent_section6);
					    		break;
					    		
			    			case 7:
			    				txtContent.setText(R.string.large_scale_indicent_section7);
					    		break;
					    		
			    			case 8:
			    				txtContent.setText(R.string.large_scale_indicent_section8);
					    		break;			    				
		    			}
		    			
		    			break;
		    		
		    		default:
		    			
		    			if(Globals.currentSection > 1)
		    			{
		    				Globals.currentSection--;
		    				
		    			}
		    			
		    			switch(Globals.currentSection)
		    			{
			    			case 1:
					    		txtContent.setText(R.string.general_security_section1);
					    		break;
					    		
			    			case 2:
			    				txtContent.setText(R.string.general_security_section2);
					    		break;
					    		
			    			case 3:
			    				txtContent.setText(R.string.general_security_section3);
					    		break;
					    		
			    			case 4:
			    				txtContent.setText(R.string.general_security_section4);
					    		break;	
					    		
			    			case 5:
			    				txtContent.setText(R.string.general_security_section5);
					    		break;
					    		
			    			case 6:
			    				txtContent.setText(R.string.general_security_section6);
					    		break;
					    		
			    			case 7:
			    				txtContent.setText(R.string.general_security_section7);
					    		break;
					    		
			    			case 8:
			    				txtContent.setText(R.string.general_security_section8);
					    		break;			    				
		    			}
		    			
		    			break;
		    	}
				
		    	// After stepping back from the last section, this makes Next visible again.
		    	resetNav();
		    }
        });         
	        
        btnProfile.setOnClickListener(new OnClickListener()
        {
		    public void onClick(View view) 
		    { 
		    	Intent intent = new Intent(InfoPage.this, Profile.class);
		        startActivity(intent);
		    }
        });  
        
    }
  
        
    /**
     * Both arrows are shown first, then hidden by the bounds. Next is hidden at the last section
     * (4, 5, 8 and 8 for pages 2, 3, 4 and any other value) and Back at section 1. Without the
     * first two lines, an arrow hidden earlier would stay hidden. For example, page 3 at section 5
     * shows Back only.
     */
    private void resetNav()
    {  	
    	btnNext.setVisibility(View.VISIBLE);
    	btnBack.setVisibility(View.VISIBLE);
    	
    	switch(Globals.currentPage)
    	{
    		case 2:
    			
    			if(Globals.currentSection==4)
    			{
    				btnNext.setVisibility(View.INVISIBLE);
    			}  	
    			
    			if(Globals.currentSection==1)
    			{
    				btnBack.setVisibility(View.INVISIBLE);
    			}
    			
    			break;
    			
    		case 3:
    			
    			if(Globals.currentSection==5)
    			{
    				btnNext.setVisibility(View.INVISIBLE);
    			}  	
    			
    			if(Globals.currentSection==1)
    			{
    				btnBack.setVisibility(View.INVISIBLE);
    			}
    			
    			break;
    			
    		case 4:
    			
    			if(Globals.currentSection==8)
    			{
    				btnNext.setVisibility(View.INVISIBLE);
    			}  	
    			
    			if(Globals.currentSection==1)
    			{
    				btnBack.setVisibility(View.INVISIBLE);
    			}
    			
    			break;
    		
    		default:
    			
    			if(Globals.currentSection==8)
    			{
    				btnNext.setVisibility(View.INVISIBLE);
    			}  	
    			
    			if(Globals.currentSection==1)
    			{
    				btnBack.setVisibility(View.INVISIBLE);
    			}
    	}
    	
    	
    	
    }

	/**
	 * The back key opens NgsMain and returns true, which skips the default back handling that
	 * would finish this activity. All other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
        {
			Intent intent = new Intent(this, NgsMain.class);
	        startActivity(intent); 
	        return true;
        }		

		return super.onKeyDown(keyCode, event);
	}    
	
	protected void onDestroy() 
	{
        super.onDestroy();
    }
}
