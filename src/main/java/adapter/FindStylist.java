/*
 * Fragment for choosing how to find a stylist. onCreateView inflates find_stylist, disables the
 * name field and the submit button, and fills a list with the two choices in selectCat;
 * onViewCreated then attaches the listeners. The two radio buttons switch between modes: name
 * search enables the field and the button and hides the list, while location mode reverses that. A
 * list row, or the submit button, starts the next activity, and the submit button passes the typed
 * name as the extra biz_name. The private dialog methods build sign-in, premium-membership and
 * location-choice prompts that start further activities.
 */
package adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.prilador.android.BestStylist;
import com.prilador.android.Custom;
import com.prilador.android.MpesaInstructions;
import com.prilador.android.R;
import com.prilador.android.SearchResults;
import com.prilador.android.SignIn;

import java.util.HashMap;

public class FindStylist extends Fragment{

    private ListView listView;
    private boolean membership_status = false;
    String status;
    HashMap<String,String>email_info;
    String mTime;
    SessionManagement session;
    boolean isInternetPresent;
    NetworkStatus networkStatus;
    Stylist stylist;
    View layout;
    EditText ed_busness_name;
    Button submit_query;
    RadioButton rdo_search, rdo_geolocation;

    /**
     * Row order matters: onItemClick maps position 0 to BestStylist and position 1 to Custom, so
     * reordering these strings changes which screen each row opens.
     */
    String [] selectCat={
            "Stylist Near me", "Enter a Location"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up here and kept in fields because onViewCreated, which runs after
        // this returns, attaches its listeners to them.
        layout=inflater.inflate(R.layout.find_stylist,container,false);
        session = new SessionManagement(getContext());

        rdo_search = layout.findViewById(R.id.rd_business_name);
        rdo_geolocation = layout.findViewById(R.id.rdgeolocation_search);
        ed_busness_name = layout.findViewById(R.id.ed_biz_name);
        // Both start disabled, so a search can be submitted only after the name-search radio
        // button has been clicked.
        ed_busness_name.setEnabled(false);
        submit_query = layout.findViewById(R.id.submit_search);
        submit_query.setEnabled(false);


        ArrayAdapter mAdapter = new ArrayAdapter(getContext(), android.R.layout.simple_list_item_1, selectCat);
        listView = layout.findViewById(R.id.lv_listview);
        listView.setAdapter(mAdapter);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any position other than 0 or 1 does nothing; the list has only these two rows.
                if (position == 0) {
                    Intent curr_intent = new Intent(getContext(), BestStylist.class);
                    startActivity(curr_intent);

                } else if (position == 1) {
                    Intent cust_intent = new Intent(getContext(), Custom.class);
                    startActivity(cust_intent);
                }
            }
        });

        rdo_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_busness_name.setEnabled(true);
                submit_query.setEnabled(true);
                ed_busness_name.requestFocus();
                // Each radio listener unchecks the other button, so only one mode shows as checked
                // at a time.
                rdo_geolocation.setChecked(false);
                // Hiding the list keeps its rows from being tapped while the name field is in use.
                listView.setVisibility(View.GONE);
            }
        });

        rdo_geolocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ed_busness_name.setEnabled(false);
                submit_query.setEnabled(false);
                rdo_search.setChecked(false);
                listView.setVisibility(View.VISIBLE);
            }
        });

        submit_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String business_name = ed_busness_name.getText().toString();
                // A name needs at least five characters: "Salon" passes, while "Hair" puts the
                // error on the field and starts nothing.
                if(!business_name.equals("") && business_name.length() >= 5){
                    Intent searchIntent = new Intent(getActivity(),SearchResults.class);
                    searchIntent.putExtra("biz_name",business_name);
                    startActivity(searchIntent);
                }else {
                    ed_busness_name.setError("Enter a valid Business Name");
                }
            }
        });
    }

    /**
     * Shows a sign-in prompt whose OK button opens SignIn with the extra code set to best_stylist;
     * nearestSignInDialog below differs only in passing nearest.
     */
    private void bestSignInDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        alertDialog.setTitle("SignIn");

        alertDialog.setMessage("You are required to signIn to access this feature");

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, " Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(getActivity(),SignIn.class);
                        i.putExtra("code","best_stylist");
                        startActivity(i);

                    }
                });
        alertDialog.show();
    }

    private void nearestSignInDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        alertDialog.setTitle("SignIn");

        alertDialog.setMessage("You are required to signIn to access this feature");

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, " Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(getActivity(),SignIn.class);
                        i.putExtra("code","nearest");
                        startActivity(i);

                    }
                });
        alertDialog.show();
    }

    public void showMembershipPlainPrompt(){
        // The stored email is read before the dialog is built so the Yes button can pass it as the
        // extra email_id; if no email is stored, that extra is null.
        email_info = session.getUserDetails();
        status = email_info.get("email");
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();

        alertDialog.setTitle("Premium Membership");

        alertDialog.setMessage("This feature is available for premium members. Become a premium member to gain access to more features. It is fast and easy... Do you want to become a premium member now?");

        // The positive button, labelled "Maybe Later", only closes the dialog; the "Yes" choice is
        // on the negative button.
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Maybe Later",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent(getActivity(),MpesaInstructions.class);
                        i.putExtra("email_id",status);
                        startActivity(i);

                    }
                });
        alertDialog.show();
    }

    private void alertDialogView() {
        final CharSequence[] items={"From Current Location","Choose a Location"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The -1 means no item is preselected; items 0 and 1 open the same activities as the list
        // rows, and this listener does not dismiss the dialog.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item)
                {
                    case 0:

                        Intent nearestIntent = new Intent(getActivity(), BestStylist.class);
                        startActivity(nearestIntent);
                        break;

                    case 1:
                        Intent customIntent = new Intent(getActivity(), Custom.class);
                        startActivity(customIntent);

                        break;
                }
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
