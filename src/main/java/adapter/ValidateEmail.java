/*
 * Static helpers that check an EditText's text against the platform email pattern and, when it
 * fails, put an error on the field and focus it.
 */
package adapter;

import android.text.Html;
import android.util.Patterns;
import android.widget.EditText;

public class ValidateEmail {


    /**
     * Html.fromHtml drops the font tag, so this holds just the plain text of the message.
     */
    static public String EMAIL_INVALID = Html.fromHtml("<font color ='black'>Invalid Email</font>").toString();



    //----------------------------------------------------------
   //              CHECK EMAIL
   //----------------------------------------------------------

    static public boolean isValidEmail(EditText edt) {

        // Starts true and becomes false only when the match fails; a passing check leaves any
        // earlier error on the field in place.
        boolean Res = true;
        if (!isEmailValid(edt.getText().toString())) {
            //Set error message for email field
            edt.setError("Invalid Email");
            Res = false;
            edt.requestFocus();


        }
        return Res;
    }

    private static boolean isEmailValid(CharSequence email) {


        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }




}
