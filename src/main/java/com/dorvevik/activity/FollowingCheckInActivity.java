/*
 * Lets the user pick a nearby place from a paged list and post it as a check-in. Once the base
 * activity reports a location, it makes sure a Facebook session is open, logging in first if
 * needed. It then fetches places from the Graph search endpoint in a background task and appends
 * them to the listItems list that backs the adapter. Later pages are fetched through the load-more
 * callback, using the next-page URL saved from each response. The check-in button sends the
 * selected place to the server, and finish tells the caller whether that succeeded.
 */
package com.dorvevik.activity;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.socialnetwork.SocialNetworkingManager;
import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.facebook.Session;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.gson.Gson;
import com.jalbetra.entity.CheckInData;
import com.jalbetra.entity.CheckInItems;
import com.jalbetra.entity.Response;
import com.jalbetra.entity.User;
import com.jalbetra.interfaces.LoadMoreListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.ChecInAdapter;
import com.dorvevik.widget.CustomDialogManager;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FollowingCheckInActivity extends ActionbarBaseActivity implements LoadMoreListener {

    ListView lstData;
    ChecInAdapter adapter;
    /**
     * nxtPagging holds the next-page URL from the latest place response; while it is null, the
     * first-page search URL is built instead.
     */
    String accessToken, nxtPagging;
    /**
     * The adapter uses this list as its backing list, so new pages appear by appending here and
     * calling notifyDataSetChanged.
     */
    List<CheckInItems> listItems = new ArrayList<CheckInItems>();
    /**
     * Starts true so the first load-more callback may fetch; onLoadMore clears it, and
     * onPostExecute resets it to whether another page exists.
     */
    boolean loading = true;
    /**
     * Progress dialog opened in onCreate and dismissed at the first location update; it is
     * separate from the dialog each place request shows.
     */
    Dialog dialog;
    Location location;
    /**
     * Set only after the server accepts a check-in; finish reports it to the caller.
     */
    private boolean boolCheckinDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_following_checkin);

        lstData = (ListView) findViewById(R.id.lstData);
        lstData.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ChecInAdapter(this, R.layout.list_item_checkin, listItems);
        lstData.setAdapter(adapter);


        lstData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is kept in the adapter, not the ListView, and the check-in button
                // reads it back from there; notifyDataSetChanged redraws the rows so the highlight
                // moves.
                adapter.setSelectedIndex(position);
                adapter.notifyDataSetChanged();
            }
        });


        getPageTitle().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        getPageTitle().setText("select a place");
        getLeftMenu().setVisibility(View.VISIBLE);
        getLeftMenu().setImageResource(R.drawable.ic_action_previous_item);
        getLeftMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ivRightMenuCheckin.setVisibility(View.VISIBLE);
        ivRightMenuCheckin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no row has been tapped yet.
                if (adapter.getSelectedIndex() == -1) {
                    Helper.showToast("please select", FollowingCheckInActivity.this);
                } else {
                    try {
                        CheckInItems checkInItems = adapter.getItem(adapter.getSelectedIndex());
                        updateUserStatus(checkInItems);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // Covers the wait for a location fix; the place list stays empty until onLocationChanged
        // runs.
        dialog = CustomDialogManager.showProgressDialog(this);

        // Sets the screen name on the shared tracker so the app view sent in onStart is recorded
        // under it.
        DorveVikApplication.getGaTracker().set("&cd", "Android/Check In View");

    }

    @Override
    protected void onStart() {
        super.onStart();
        DorveVikApplication.getGaTracker().send(MapBuilder.createAppView().build());
    }

    @Override
    public void onLocationChanged(Location loc) {
        super.onLocationChanged(loc);
        // Ends the waiting dialog from onCreate before places are loaded or a login starts.
        dialog.dismiss();

        final Session session = Session.getActiveSession();

        // With an open session, the first page is requested directly; otherwise a login runs and
        // the same request follows in onLoginCompled, using the token of the session that the
        // login opened.
        if (session != null && session.isOpened()) {

            if (getUserLocation() != null)
                getCheckInPlaces(Session.getActiveSession().getAccessToken(), getUserLocation(), nxtPagging);
            else
                Helper.showToast("location not found", this);
        } else {
            SocialNetworkingManager socialNetworkingManager = new SocialNetworkingManager(this, SocialNetworkingManager.SocialNetworkType.FACEBOOK);
            socialNetworkingManager.setStateListener(new SocialNetworkingManager.StateListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onLoginCompled(User user) {
                    if (getUserLocation() != null)
                        getCheckInPlaces(Session.getActiveSession().getAccessToken(), getUserLocation(), nxtPagging);
                    else
                        Helper.showToast("location not found", FollowingCheckInActivity.this);
                }

                @Override
                public void onFailed() {

                }
            });
            socialNetworkingManager.login();
        }

    }


    private void updateUserStatus(final CheckInItems checkInItems) {
        Helper.hidekeybord(lstData);

        JSONObject object = new JSONObject();
        try {
            // Payload for the status service: the member id and feed type 2 as strings, plus the
            // name and coordinates of the chosen place. A failing put is only logged, so the
            // request is still sent with whatever fields were added.
            object.put("txtMemId", "" + DataManager.getInstance().getUser().getId());
            object.put("txtFeedType", "" + 2);
            object.put("txtChekinPlace", checkInItems.getName());
            object.put("txtChekinLat", checkInItems.getLat());
            object.put("txtChekinLong", checkInItems.getLon());

        } catch (Exception e) {
            e.printStackTrace();
        }

        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("send_status.php");
        webServiceData.setData(object.toString());

        WebServiceManager webServiceManager = new WebServiceManager(this);
        webServiceManager.setWebResponseListener(new WebResponseListener() {
            @Override
            public void onSuccess(String resultData) {

                Response response = ParseManager.isValidResponse(resultData);

                if (response != null) {

                    // Status 1 means success, and the flag is set before finish so the caller's
                    // result carries true. Any other status leaves the screen open for another
                    // try; a response that cannot be parsed is only logged.
                    if (response.getStatus() == 1) {
                        boolCheckinDone = true;
                        Helper.showToast("check-in added successfully.", FollowingCheckInActivity.this);
                        finish();
                    } else
                        Helper.showToast("check-in failed, please try later!.", FollowingCheckInActivity.this);

                } else
                    Log.d("status update", "unsuccessfull");

            }

            @Override
            public void onFailed() {
                Helper.showToast("status updated failed, please try later!.", FollowingCheckInActivity.this);
            }
        });

        // Without a network the request is never started, and a dialog tells the user instead.
        if (HelperHttp.isNetworkAvailable(FollowingCheckInActivity.this))
            webServiceManager.execute(webServiceData);
        else DialogManager.noInternetDialog(FollowingCheckInActivity.this);


    }

    @Override
    public void finish() {
        // Every way out of the screen, including the back arrow, goes through here. The caller
        // always gets RESULT_OK with the ChecInSuccess extra, which is false unless a check-in
        // went through.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("ChecInSuccess", boolCheckinDone);
        setResult(RESULT_OK, returnIntent);
        super.finish();
    }

    protected void getCheckInPlaces(final String accessToken, final Location location, final String nxtPage) {

        class CheckinTask extends AsyncTask<Void, Void, String> {

            /**
             * This dialog shadows the activity's field, so each page request shows and dismisses
             * its own spinner.
             */
            Dialog dialog;


            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog = CustomDialogManager.showProgressDialog(FollowingCheckInActivity.this);
            }

            @Override
            protected String doInBackground(Void... voids) {

                String strResp = null;

                // The first page is a search for up to 25 places within distance 1000 of the given
                // coordinates, asking only for id, name, picture and location. Later pages reuse
                // the full next URL from the previous response, which already carries the token
                // and query.
                if (nxtPage == null)
                    strResp = HelperHttp.getJSONResponseFromURL("https://graph.facebook.com/v2.1/search?type=place&limit=25&fields=id,name,picture,location&center="
                            + location.getLatitude() + "," + location.getLongitude() + "&distance=" + 1000 + "&access_token=" + accessToken, null);
                else
                    strResp = HelperHttp.getJSONResponseFromURL(nxtPage, null);
                return strResp;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                Gson gson = new Gson();
                // Gson maps the Graph response into CheckInData.RootObject; data holds the places,
                // and paging.next, when present, holds the URL of the following page.
                CheckInData.RootObject response = gson.fromJson(result, CheckInData.RootObject.class);
                List<CheckInData.Datum> list = response.getData();
                boolean bIsPagging = false;

                if (response.getPaging() != null && response.getPaging().getNext() != null) {
                    nxtPagging = response.getPaging().getNext();
                    bIsPagging = true;
                }

                for (int i = 0; i < list.size(); i++) {
                    // Each place becomes a CheckInItems row with its name, picture URL, city and
                    // coordinates, appended after the rows of earlier pages.
                    listItems.add(new CheckInItems(list.get(i).getName(), list.get(i).getPicture().getData().getUrl(), list.get(i).getLocation().getCity(), list.get(i).getLocation().getLatitude(), list.get(i).getLocation().getLongitude()));
                }
                // For example, a page with a next link leaves loading true, so the next load-more
                // call fetches again. A last page without one leaves it false, and further
                // callbacks do nothing.
                loading = bIsPagging;
                adapter.notifyDataSetChanged();

                // The adapter gets the load-more listener only after a response has supplied a
                // next page.
                if (bIsPagging)
                    adapter.setLoadMoreListener(FollowingCheckInActivity.this);

            }
        }
        new CheckinTask().execute();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Session session = Session.getActiveSession();
        // Passes activity results to the Facebook session so that a login started from
        // onLocationChanged can complete and reach onLoginCompled.
        if (session != null)
            session.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onLoadMore() {
        // The flag lets only one page request run at a time; onPostExecute sets it back to true
        // only while a next page exists, so repeated load-more callbacks while a page is loading,
        // or after the last page, are ignored.
        if (loading) {
            loading = false;
            getCheckInPlaces(Session.getActiveSession().getAccessToken(), getUserLocation(), nxtPagging);
        }
    }


}
