/*
 * Keeps login state and user details in the app's SharedPreferences file named by PREF_NAME.
 * createLoginSession writes the login flag and the profile values, then commits. getUserDetails
 * reads them back into a map keyed by the KEY_ constants, isLoggedIn and checkLogin read the flag,
 * and logoutUser clears the whole file. Each instance creates one editor and reuses it for every
 * write.
 */
package adapter;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManagement {

    Context _context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private static final String IS_LOGIN = "IsLoggedIn";
    /**
     * The value 0 equals Context.MODE_PRIVATE, so only this app can read the file.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "HairCityPref";

    public static final String KEY_EMAIL= "email";
    public static final String KEY_PASSWORD = "password";

    public static final String KEY_MEMBERSHIP_INFO= "meminfo";
    public static final String KEY_FIRST_NAME = "first_name";

    public static final String KEY_PROFILE_URL = "url";

    public SessionManagement(Context context){
        _context = context;
        prefs = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor= prefs.edit();
    }

    public void createLoginSession(String email, String password,String info, String f_name,String profile_photo){
        editor.putBoolean(IS_LOGIN, true);

        //store user info; the password is not kept on the device
        editor.remove(KEY_PASSWORD);
        editor.putString(KEY_EMAIL, email);
        editor.putString(KEY_MEMBERSHIP_INFO,info);
        editor.putString(KEY_FIRST_NAME,f_name);
        editor.putString(KEY_PROFILE_URL,profile_photo);
        // commit writes synchronously and returns whether it succeeded; that result is not checked
        // here.
        editor.commit();
    }


    public HashMap<String, String> getUserDetails(){
        HashMap<String, String> user = new HashMap<>();
        // A key that was never stored still appears in the map, with a null value.
        user.put(KEY_PASSWORD, prefs.getString(KEY_PASSWORD, null));
        user.put(KEY_EMAIL, prefs.getString(KEY_EMAIL, null));
        user.put(KEY_MEMBERSHIP_INFO, prefs.getString(KEY_MEMBERSHIP_INFO, null));
        user.put(KEY_FIRST_NAME,prefs.getString(KEY_FIRST_NAME,null));
        user.put(KEY_PROFILE_URL,prefs.getString(KEY_PROFILE_URL,null));
        return user;
    }

    public boolean checkLogin(){
        if(!this.isLoggedIn()){

            return false;
        }else {

            return true;
        }

    }

    public void logoutUser(){
        // clear removes every key in this file, including the login flag, so isLoggedIn returns
        // false afterwards.
        editor.clear();
        editor.commit();

    }

    public boolean isLoggedIn(){
        return prefs.getBoolean(IS_LOGIN, false);
    }

}
