/*
 * Reads the "biz_name" extra and, if the device is online, runs LoadSearchResults; otherwise it
 * opens InternetSettings with origin "Search" and loads nothing. The task posts the name as a
 * UTF-8 form field and parses the JSON reply. When "success" is 1, it builds one Stylist per entry
 * of "stylists". onPostExecute then installs an AllStylistsAdapter on the RecyclerView. Row taps
 * are wired through a child-attach listener rather than by the adapter, and open StylistDetails
 * with the row's id.
 */
package com.prilador.android;

import adapter.AllStylistsAdapter;
import adapter.NetworkStatus;
import adapter.Stylist;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the stylists whose business name matches the search; a tap opens their details.
 */
public class SearchResults extends AppCompatActivity {

    private static final String remote_url_search = "http://salon-directory.example/PrilaDor/search_stylists.php";

    RecyclerView recyclerView;
    String bizName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_results);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Search Results");

        // Read once here and later sent by the background task exactly as received.
        bizName = getIntent().getStringExtra("biz_name");
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each row carries its stylist's id in the stylistId view the adapter binds.
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                // A listener is set on every attach, and it reads the stylistId text when clicked,
                // so a recycled row opens the stylist it currently shows, not the one it was first
                // bound to.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent detailsIntent = new Intent(SearchResults.this, StylistDetails.class);
                        detailsIntent.putExtra("iD", ((TextView) view.findViewById(R.id.stylistId)).getText().toString());
                        startActivity(detailsIntent);
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        // When offline, no task runs and the RecyclerView is left without an adapter.
        if (new NetworkStatus(this).checkNetworkStatus()) {
            new LoadSearchResults().execute();
        } else {
            Intent myIntent = new Intent(getApplicationContext(), InternetSettings.class);
            myIntent.putExtra("origin", "Search");
            startActivity(myIntent);
        }
    }

    class LoadSearchResults extends AsyncTask<Void, Void, List<Stylist>> {

        @Override
        protected List<Stylist> doInBackground(Void... params) {
            List<Stylist> stylists = new ArrayList<>();
            ArrayList<NameValuePair> values = new ArrayList<NameValuePair>();
            values.add(new BasicNameValuePair("biz_name", bizName));
            try {
                HttpPost post = new HttpPost(remote_url_search);
                post.setEntity(new UrlEncodedFormEntity(values, "UTF-8"));
                // A network, HTTP or JSON failure anywhere in this block is caught below. Stylists
                // added before a failure partway through the loop are still returned.
                JSONObject jObj = new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()));
                // A reply whose "success" is not 1 gives an empty list, just like a search with no
                // matches.
                if (jObj.getInt("success") == 1) {
                    JSONArray found = jObj.getJSONArray("stylists");
                    for (int i = 0; i < found.length(); i++) {
                        JSONObject c = found.getJSONObject(i);
                        // isNull turns JSON null photo URLs into Java null, because getString
                        // would return the text "null". The last constructor argument is always
                        // null here.
                        stylists.add(new Stylist(c.getString("businessname"), c.isNull("logourl") ? null : c.getString("logourl"),
                                c.getString("description"), c.getString("id"), c.isNull("photo2url") ? null : c.getString("photo2url"), null));
                    }
                }
            } catch (Exception e) {
                Log.e("Exception", e.toString());
            }
            return stylists;
        }

        @Override
        protected void onPostExecute(List<Stylist> stylists) {
            // An empty list stands for no matches, a failed request or an unsuccessful reply
            // alike. The adapter is still set, so the list shows empty.
            if (stylists.isEmpty()) {
                Toast.makeText(getApplicationContext(), "No Stylist Found", Toast.LENGTH_LONG).show();
            }
            recyclerView.setAdapter(new AllStylistsAdapter(stylists, SearchResults.this));
        }
    }
}
