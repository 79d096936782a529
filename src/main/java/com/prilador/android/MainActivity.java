/*
 * Hosts the app's main screen: a toolbar whose home button opens a navigation drawer, a drawer
 * header showing the signed-in user's first name and photo, and a tab strip bound to a fragment
 * pager. Each drawer click rereads sign-in state from the SessionManagement object before choosing
 * where to go, and the stylist entry also checks the stored membership flag. Screens that need
 * sign-in show a dialog that opens SignIn with a "code" extra naming the feature. The header is
 * refreshed by loadProfileInfo on every resume and after sign-out, and the back key needs two
 * presses within two seconds to leave.
 */
package com.prilador.android;

import adapter.MyFragmentPagerAdapter;
import adapter.SessionManagement;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class MainActivity extends AppCompatActivity {
    private DrawerLayout mDrawerLayout;
    RelativeLayout mDrawerPane;
    SessionManagement session;
    HashMap<String,String> status_info;
    HashMap<String,String> email_info;
    HashMap<String,String>profileDtls;
    /**
     * Set by the first back press and cleared by a delayed task two seconds later; a second press
     * while it is true leaves the screen.
     */
    boolean doubleBackToExitPressedOnce;
     /**
      * Written by retrieveMembershipStatus each time the stylist entry is chosen while signed in;
      * true only when the session's meminfo value is "1".
      */
     public boolean MEMBERSHIP_STATUS;
    /**
     * Shared scratch string: retrieveMembershipStatus stores the meminfo value here, and
     * showMembershipPlainPrompt stores the email, which its Yes button reads later.
     */
    String status;
    TextView firstName;
    ImageView profilePhoto;
    /**
     * Refreshed from session.checkLogin() on each drawer click, so it is only as current as the
     * last click.
     */
    private boolean loginStatus = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        // Shows the menu icon in place of the up arrow; clicks on it arrive as android.R.id.home
        // in onOptionsItemSelected, which opens the drawer.
        actionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        actionBar.setDisplayHomeAsUpEnabled(true);


        mDrawerLayout = findViewById(R.id.drawer_layout);

        mDrawerPane = findViewById(R.id.drawer_pane);



        // Created once here and used by the drawer listener, the options menu and loadProfileInfo,
        // which first runs from onResume after onCreate has finished.
        session = new SessionManagement(getApplicationContext());


         NavigationView navigationView = findViewById(R.id.navigation_view);

         // The header is inflated in code, and its name and photo views are kept in fields so
         // loadProfileInfo can update them later.
         View headerView =  navigationView.inflateHeaderView(R.layout.drawer_header);
         profilePhoto = headerView.findViewById(R.id.profile_pic);
         firstName   = headerView.findViewById(R.id.first_name);

         navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
             @Override
             public boolean onNavigationItemSelected(MenuItem menuItem) {
                //set item as selected to persist highlight
                 menuItem.setChecked(true);

                //Closing drawer on item click
                     mDrawerLayout.closeDrawers();

                 //Check to see which item was being clicked and perform appropriate actions
                   int selected = menuItem.getItemId();

                     Intent signInIntent;
                   // Checked again on every click so that a sign-in or sign-out done on another
                   // screen is taken into account.
                   loginStatus = session.checkLogin();

                   switch (selected) {
                       case R.id.sign_in:

                       // When already signed in, no screen is opened; only a short toast is shown.
                       if (loginStatus == false) {
                                 signInIntent = new Intent(MainActivity.this, SignIn.class);
                               startActivity(signInIntent);

                         }else{

                               Toast.makeText(getApplicationContext(),"You are Signed In",Toast.LENGTH_SHORT).show();

                       }
                                     break;

                       case R.id.sign_up:

                          // Sign-up opens whether or not the user is signed in.
                          Intent signUpIntent = new Intent(MainActivity.this,SignUp.class);
                          startActivity(signUpIntent);
                         break;


                       case R.id.add_stylist:

                           // Signed-out users get the dialog that opens SignIn with code
                           // "stylist".
                           if(loginStatus == false){

                               addStylistDialog();
                           }
                           else if(loginStatus == true){

                            // Membership is looked up only for signed-in users: a stored "1" opens
                            // AddStylist, any other value shows the premium prompt.
                            MEMBERSHIP_STATUS =    retrieveMembershipStatus(session);
                               if(MEMBERSHIP_STATUS == true){

                                   Intent addStylistIntent = new Intent(MainActivity.this,AddStylist.class);
                                    startActivity(addStylistIntent);

                             }else if(MEMBERSHIP_STATUS == false){

                                   showMembershipPlainPrompt();

                            }else{

                                    Log.e("Membership Status: ","Unknown Membership Status");
                              }

                           }
                           break;

                       case R.id.feed_back:

                           Intent feedbackIntent = new Intent(MainActivity.this,FeedBack.class);
                           startActivity(feedbackIntent);

                           break;

                           case R.id.add_style:

                           // Adding a style needs sign-in only; unlike the stylist entry, no
                           // membership check is made.
                           if(loginStatus == false){

                               addStyleDialog();
                           }else{

                               startActivity(new Intent(MainActivity.this,AddStyle.class));
                           }
                           break;

                       default:
                           break;
                 }
                // Returning true marks the item as handled so its checked highlight is shown.
                return true;
             }
         });
        //Creating the ViewPager container and setting adapter...
        MyFragmentPagerAdapter pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        ViewPager viewPager = findViewById(R.id.viewpager);
        // The adapter supplies the pages, and setupWithViewPager builds one tab per page using the
        // adapter's page titles.
        viewPager.setAdapter(pagerAdapter);

        // Adding the TabLayout to the ViewPager
        TabLayout tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);


    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
       int id = item.getItemId();
       boolean result;

        switch(id){
            case android.R.id.home:
                // Opens the drawer from the start edge, the side given by GravityCompat.START.
                mDrawerLayout.openDrawer(GravityCompat.START);
                result = true;
                break;
            case R.id.sign_out:
                // The header is reloaded right after logout because onResume does not run for a
                // menu action, so without this call the old name would stay until the next resume.
                session.logoutUser();
                loadProfileInfo();

                Toast.makeText(getApplicationContext(),"You are Signed Out",Toast.LENGTH_LONG).show();

                result = true;
                break;

            default:
                // Any other item is passed to the superclass, and its answer is returned
                // unchanged.
                result = super.onOptionsItemSelected(item);



        }

        return result;

    }
    @Override
    public void onBackPressed(){
        // An open drawer is closed first, and that press does not count toward the two-press exit.
        if(mDrawerLayout.isDrawerOpen(mDrawerPane)){

            mDrawerLayout.closeDrawer(mDrawerPane);
        }

        else if(doubleBackToExitPressedOnce) {
            super.onBackPressed();
        }

        else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(getApplicationContext(), "Press back again to Exit", Toast.LENGTH_SHORT).show();

            // Example: a press at 0 s sets the flag, a press at 1.5 s leaves the screen, but a
            // press at 2.5 s finds the flag cleared and shows the toast again.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }



    }
    /**
     * Dialog whose OK opens SignIn with code "payment"; the dialog closes without action if
     * dismissed.
     */
    public void showSignInPrompt(){

        AlertDialog loginAlert = new AlertDialog.Builder(this).create();
        loginAlert.setTitle("Sign In");
        loginAlert.setMessage("This Operation Requires that you are Signed In. Please Sign In to proceed");
        loginAlert.setButton(DialogInterface.BUTTON_POSITIVE, "ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent(MainActivity.this,SignIn.class);
                i.putExtra("code","payment");
               startActivity(i);
            }
        });
        loginAlert.show();
    }
    /**
     * Its OK opens SignIn with code "stylist", the value the add_stylist entry uses for signed-out
     * users.
     */
    public void addStylistDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("SignIn");
        alertDialog.setMessage("You are required to signIn to add a Stylist");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE," Ok", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog,int which){
               Intent i = new Intent(MainActivity.this, SignIn.class);
                i.putExtra("code","stylist");
               startActivity(i);
            }

        });
        alertDialog.show();
    }
    /**
     * Its OK opens SignIn with code "style", the value the add_style entry uses for signed-out
     * users.
     */
    public void addStyleDialog(){
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("SignIn");
        alertDialog.setMessage("You Are Required to signIn To Add a Style");
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,"OK",new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog,int which){
                Intent signIn_Intent = new Intent(MainActivity.this,SignIn.class);
                signIn_Intent.putExtra("code","style");
                startActivity(signIn_Intent);
               }
        });
      alertDialog.show();
    }

    /**
     * Reads meminfo from the session's user details and compares it with "1": "1" gives true, "0"
     * gives false. The result is stored in MEMBERSHIP_STATUS and status as well as returned.
     */
    public boolean retrieveMembershipStatus(SessionManagement sessionManagement){

        status_info=sessionManagement.getUserDetails();
        status = status_info.get("meminfo");

          if(status.equals("1")){

              MEMBERSHIP_STATUS = true;

        }else {

              MEMBERSHIP_STATUS = false;

          }


        return MEMBERSHIP_STATUS;
    }
    @Override
    protected void onResume() {
        super.onResume();
        loadProfileInfo();
    }

    /**
     * Fills the drawer header from the session's user details, first_name into the name view and
     * url into the photo through Picasso, or shows Guest with the default icon when signed out.
     */
    private void loadProfileInfo() {
        // Runs on every resume and after sign-out, so the header follows a sign-in or sign-out.
        if (session.checkLogin()){

            HashMap<String,String> profileDtls = session.getUserDetails();

            String fname = profileDtls.get("first_name");
            String image_url = profileDtls.get("url");

            Log.i("Main actvity Fname View", String.valueOf(firstName.getText()));

            Log.i("Main actvity Fname", fname);

            Log.i("Main actvity url", String.valueOf(image_url));

            firstName.setText(fname);

            // A null or empty url only logs, so the photo view keeps whatever image it already
            // showed.
            if (image_url != null && !image_url.isEmpty()) {
                // The image is scaled to 90 by 90, with ic_profile shown while loading and again
                // if the load fails.
                Picasso.with(this).load(image_url).resize(90, 90).placeholder(R.drawable.ic_profile)
                        .error(R.drawable.ic_profile).into(profilePhoto);
            }else {

                Log.e("Empty URL","The image url is empty");
            }
        } else {
            Log.d("Not Signed In","Should be showing Guest");
            firstName.setText("Guest");
            // Cancels any pending load into the photo view so an image requested while signed in
            // cannot replace the default icon after sign-out.
            Picasso.with(this).cancelRequest(profilePhoto);
            profilePhoto.setImageResource(R.drawable.ic_profile);
            Log.d("Name value",firstName.getText().toString());
        }
    }


    /**
     * Stores the session email in status before building the dialog, because the Yes handler reads
     * that field when it is clicked.
     */
    public void showMembershipPlainPrompt(){


        status_info=session.getUserDetails();
        status = status_info.get("email");
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Premium Membership");
        alertDialog.setMessage("This feature is available for premium members. Become a premium member to gain access to more features. It is fast and easy... Do you want to become a premium member now?");

       // The "Maybe Later" handler is empty; the click only closes the dialog, which AlertDialog
       // does for its buttons.
       alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Maybe Later", new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialog, int which){

                //dismiss dialog to maybe later

            }

        });
        // The negative button is the one that opens MpesaInstructions.
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,"Yes",new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which){
                Intent i = new Intent(MainActivity.this,MpesaInstructions.class);
                // Passes the email saved in status as the "email_id" extra.
                i.putExtra("email_id",status);
                startActivity(i);
            }

        });
        alertDialog.show();


    }



}
