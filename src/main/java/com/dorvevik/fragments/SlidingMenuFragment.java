/*
 * Builds the side menu: a MenuAdapter list whose header shows the stored user's full name, country
 * and profile picture, plus a logout row and button. The image loader and its options are prepared
 * in onAttach and the views are bound in onCreateView. The data is filled in onActivityCreated, so
 * setdata can rely on both. Taps on menu items move the adapter's selection, allowing for the
 * header row.
 */
package com.dorvevik.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.webservices.DataManager;
import com.dorvevik.R;
import com.dorvevik.adapter.MenuAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Fragment showing the user's profile header and the side menu.
 */
public class SlidingMenuFragment extends Fragment implements AdapterView.OnItemClickListener {
    ListView lstMenu;
    TextView tvUserName, tvLocation;
    ImageView ivViewProfile;
    RelativeLayout rlLogout;
    Button btnLogout;
    MenuAdapter adapter;
    ImageLoader imageLoader;
    DisplayImageOptions options;

    /**
     * Prepares the image loader and the display options for the profile picture.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile_picdefault)
                .showImageForEmptyUri(R.drawable.profile_picdefault).showImageOnFail(R.drawable.profile_picdefault)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.view_profile, container, false);

        lstMenu = (ListView) rootView.findViewById(R.id.listView1);
        // The header is added before setAdapter is called, which ListView requires on older
        // platform versions.
        View headerView = inflater.inflate(R.layout.view_profile_header, null);
        lstMenu.addHeaderView(headerView);
        tvLocation = (TextView) headerView.findViewById(R.id.tvLocation);
        tvUserName = (TextView) headerView.findViewById(R.id.tvUserName);

        lstMenu.setOnItemClickListener(this);
        // Single choice mode lets the list keep one highlighted item.
        lstMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        ivViewProfile = (ImageView) headerView.findViewById(R.id.ivViewProfilePicture);

        rlLogout = (RelativeLayout) rootView.findViewById(R.id.rlLogout);
        btnLogout = (Button) rootView.findViewById(R.id.btnLogout);
        // The row and the button both route to the same handler.
        rlLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        btnLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setdata();
    }

    private void setdata() {
        adapter = new MenuAdapter(getActivity(), R.layout.list_item_profile_menu);
        lstMenu.setAdapter(adapter);
        // Marks the first menu item as selected at start.
        adapter.toggleSelection(0);
        tvUserName.setText(DataManager.getInstance().getUser().getFirstName() + " "
                + DataManager.getInstance().getUser().getLastName());
        // The concatenation turns the value into a String, so a null country shows as the text
        // null.
        tvLocation.setText("" + DataManager.getInstance().getUser().getCountry());
        imageLoader.displayImage(DataManager.getInstance().getUser().getProfileImageUrl(), ivViewProfile, options);
    }

    private void showLogoutDialog() {
    }

    /**
     * Tapping the header row gives position 0, so toggleSelection receives -1. The switch reacts
     * only to position 3, which is the third menu item.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list header occupies position 0, so menu items are shifted by one.
        adapter.toggleSelection(position - 1);
        switch (position) {

            case 3:
                Toast.makeText(getActivity(), "asdfajsdlf", Toast.LENGTH_LONG).show();
                break;

            default:
                break;
        }
    }
}
