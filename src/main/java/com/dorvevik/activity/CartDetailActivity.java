/*
 * Drives the shopping cart screen. On creation it fetches the member's cart from shopping_card.php
 * and fills the cart list and the subtotal, and when the user has a non-zero shopping id it then
 * loads related suggestion items. Quantity changes, size changes and removals come from the list
 * adapter through the QuantityListener callbacks. Each one posts a single request and, when the
 * server accepts it, calls getCartProducts again, so the list, the quantity cache, the DataManager
 * singleton and the header count are all rebuilt from the server's answer. The fields cartItem,
 * alCartProductItems, alCartItemQty and cartsize are shared across these callbacks and are
 * replaced together on each refresh, and list positions index them in step. Checkout first asks
 * checkout.php to validate the cart, and it opens the checkout screen only when that reply has
 * status 1.
 */
package com.dorvevik.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.webservices.DataManager;
import com.android.webservices.ParseManager;
import com.android.webservices.WebResponseListener;
import com.android.webservices.WebServiceData;
import com.android.webservices.WebServiceManager;
import com.jalbetra.entity.CartItem;
import com.jalbetra.entity.CartProductItem;
import com.jalbetra.entity.ProductItem;
import com.jalbetra.entity.Response;
import com.jalbetra.entity.Session;
import com.jalbetra.entity.SizeItem;
import com.jalbetra.interfaces.DialogListener;
import com.jalbetra.interfaces.QuantityListener;
import com.dorvevik.DorveVikApplication;
import com.dorvevik.R;
import com.dorvevik.adapter.CartListAdapter;
import com.dorvevik.adapter.ProductSizeAdapter;
import com.dorvevik.adapter.SuggestionListAdapter;
import com.dorvevik.widget.CustomDialogManager;
import com.utils.BadgeView;
import com.utils.DialogManager;
import com.utils.Helper;
import com.utils.HelperHttp;
import com.utils.TutorialDetails;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description This class is used to display the Cart screen
 * ListView lvCartList is used to display the products of the cart
 */
public class CartDetailActivity extends SlidingBaseActivity implements View.OnClickListener, QuantityListener {
    /**
     * Alias for this activity, set in onCreate. It is the Context used for dialogs, toasts,
     * adapters and request managers.
     */
    private Context context;
    private ListView lvCartList;
    private TextView tvTitle, tvEmail, tvPaymentHeader, tvNoItems, tvAmount;
    public String info_text;
    /**
     * Shopping id read once in onCreate. checkProducts sends this cached value, while
     * getCartProducts and getSuggestionItems read the id from DataManager at call time.
     */
    private int shopping_id = 0;
    private LinearLayout llTotal;
    /**
     * sizedialog holds the most recently built size picker. The change_size reply dismisses
     * whichever dialog is stored here when it arrives.
     */
    private Dialog sizedialog, info_dialog;
    private ProductSizeAdapter productSizeAdapter;
    /**
     * Sizes returned by the last view_product_size call, handed straight to showSizeDialog1.
     */
    public ArrayList<SizeItem> viewSizesList;
    CartListAdapter cartlistadapter;
    /**
     * Client-side copy of each cart line's quantity, in the same order as alCartProductItems.
     * onAdd and onSubtract check their limits against it before any request is sent.
     */
    ArrayList<Integer> alCartItemQty;
    DataManager dataManager;
    ArrayList<CartProductItem> alCartProductItems;
    private LinearLayout llCartList;
    /**
     * Static, so the value is shared by every instance of this screen. onChange clears it and
     * every full cart redraw sets it back to true. The checkout button contacts the server only
     * while it is true.
     */
    public static boolean isCartValid = true;
    private Button btnContinueShopping, btnCheckout;
    /**
     * Item count the screen believes the cart holds. It starts from the user's stored count and is
     * overwritten by the server's count. hideCartlist uses it to choose between the list and the
     * empty message.
     */
    private int cartsize;
    private ScrollView scrollview;
    RelativeLayout rlTut;
    CartItem cartItem;
    private ListView lvSuggestionList;
    private ArrayList<ProductItem> alSuggestions;
    private SuggestionListAdapter suggestionAdapter;
    QuantityListener listener;
    private BadgeView badge;
    /**
     * Size name of the line whose picker was opened last. showSizeDialog1 compares each pick
     * against it, so tapping the current size sends no request.
     */
    private String listsizename;

    /**
     * Operation tags for changeQuantity and getCartProducts. They are compared with equals, so
     * changeQuantity treats any string other than add as a subtraction.
     */
    public static String add = "add", subtract = "subtract";
    /**
     * Holds the "cart" intent extra, or 0 when it is absent. onBackPressed compares it with
     * cart_activity.
     */
    public int cartint = 0;
    public static int cart_activity = 12345;
    private int cartCount;

    /**
     * Builds the screen and then loads the cart. The view lookups must come before hideCartlist
     * and getCartProducts, because both touch llCartList, llTotal, tvNoItems and btnCheckout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cartdetail2);

        scrollview = (ScrollView) findViewById(R.id.scrollview);
        context = CartDetailActivity.this;
        dataManager = DataManager.getInstance();
        // Cached here for checkProducts. A later change to the user's shopping id is not seen by
        // checkout until this screen is recreated.
        shopping_id = dataManager.getUser().getShoppingId();

        Helper.Log("Shopping Id", "" + DataManager.getInstance().getUser().getShoppingId());

        // getIntExtra falls back to 0, so a missing "cart" key leaves cartint at its default, and
        // back then behaves normally.
        if (getIntent().getExtras() != null) {
            cartint = getIntent().getIntExtra("cart", 0);

        }

        // Fills the header count from the stored value before any network reply, so it shows even
        // while offline.
        setCartCount();

        setInfoIcon();
        ivLeftIcon.setVisibility(View.VISIBLE);
        ivLeftIcon.setImageResource(R.drawable.ic_action_previous_item);
        ivLeftIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llTotal = (LinearLayout) findViewById(R.id.llTotal);
        // Tapping the tutorial overlay records that the cart tutorial was seen, so it is not shown
        // on later visits.
        rlTut = getRlTut();
        rlTut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TutorialDetails.setCartTutShown(CartDetailActivity.this, true);
                rlTut.setVisibility(View.GONE);
            }
        });

        // First visit only. One tutorial image is shown and placed after layout, because measured
        // sizes and window locations are zero until the first layout pass.
        if (!TutorialDetails.isCartTutShown(CartDetailActivity.this)) {
            getIvTut1().setImageResource(R.drawable.detail_shopping_info);
            rlTut.setVisibility(View.VISIBLE);
            getIvTut1().setVisibility(View.VISIBLE);
            getIvTut2().setVisibility(View.GONE);
            getIvTut3().setVisibility(View.GONE);
            ViewTreeObserver vto = ivRightIcon.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on its first call, so the placement runs once
                    // and not on every later layout.
                    ivRightIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    scrollview.scrollTo(0, 0);
                    int[] val = new int[2];
                    // val receives the info icon's window x and y. Only the branch for older
                    // platforms uses them.
                    ivRightIcon.getLocationInWindow(val);

                    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                    int width = displayMetrics.widthPixels;

                    // From API 11 the image is placed directly: y is a third of the action bar
                    // height, and x right-aligns the image with a 10 pixel gap. For example, a
                    // 1080 pixel wide screen and a 300 pixel image give x = 1080 - 310 = 770.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {// version
                        // 11

                        getIvTut1().setY(getResources().getDimension(R.dimen.action_bar_height) / 3);
                        getIvTut1().setX(
                                width - (getIvTut1().getMeasuredWidth() + 10));
                    } else {// below version 11

                        // Older platforms lack setX and setY, so margins are derived from the
                        // icon's window location instead. With the icon at x = 900 and the image
                        // 300 wide, leftMargin is 900 - 310 = 590.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = val[0]
                                - (getIvTut1().getMeasuredWidth() + 10);
                        params.topMargin = (int) (val[1] - getResources().getDimension(
                                R.dimen.action_bar_height) / 3);
                        getIvTut1().setLayoutParams(params);
                    }

                }
            });

        }

        // Sets the analytics screen name. It is overwritten with the detail view name at the end
        // of onCreate.
        DorveVikApplication.getGaTracker().set("&cd", "Android/Cart Screen View");

        // Seeded from the stored count so hideCartlist can pick a layout before the server
        // replies. A stored 0 shows the empty message until getCartProducts reports otherwise.
        cartsize = dataManager.getUser().getCartCount();

        alCartItemQty = new ArrayList<Integer>();
        lvSuggestionList = (ListView) findViewById(R.id.lvSuggestionList);

        ((TextView) findViewById(R.id.tvActionBarTitle)).setText("shopping cart");
        ((TextView) findViewById(R.id.tvActionBarTitle)).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        tvAmount = (TextView) findViewById(R.id.tvAmount);
        tvPaymentHeader = (TextView) findViewById(R.id.tvPaymentHeader);
        btnContinueShopping = (Button) findViewById(R.id.btnContinueShopping);
        btnCheckout = (Button) findViewById(R.id.btnCheckout);
        btnContinueShopping.setOnClickListener(this);
        btnCheckout.setOnClickListener(this);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.subtotal_layout, null, false);

        lvCartList = (ListView) findViewById(R.id.lvCartList);
        llCartList = (LinearLayout) findViewById(R.id.llCartList);

        tvNoItems = (TextView) findViewById(R.id.tvNoItems);

        // Shows the layout for the seeded count immediately. getCartProducts calls hideCartlist
        // again once the server answers.
        hideCartlist();
        getCartProducts("");

        // Suggestion taps open product details without closing the cart. See suggestionListener.
        lvSuggestionList.setOnItemClickListener(suggestionListener);
        DorveVikApplication.getGaTracker().set("&cd", "Android/Cart Detail View");
    }

    /**
     * Turns the right action bar icon into an info button. Each tap builds a new dialog and
     * replaces info_dialog and tvEmail.
     */
    private void setInfoIcon() {
        ivRightIcon.setVisibility(View.VISIBLE);
        ivRightIcon.setImageResource(R.drawable.ic_info_w);
        ivRightIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                info_dialog = new Dialog(context);
                info_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                info_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                info_dialog.setContentView(R.layout.dialog_info1);

                ImageView ivClose = (ImageView) info_dialog.findViewById(R.id.ivDone);
                ivClose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        info_dialog.dismiss();
                    }
                });
                tvEmail = (TextView) info_dialog.findViewById(R.id.tvEmail);
                String emailtext = getResources().getString(R.string.info4);
                Spannable spanText = Spannable.Factory.getInstance().newSpannable(emailtext);
                // Two link spans are set: tag 0 covers characters 29 to 48, and tag 1 covers the
                // last 12 characters. MyClickableSpan uses the tag to choose between mail and
                // dialing. The string must be at least 48 characters long, or setSpan throws an
                // index error.
                spanText.setSpan(new MyClickableSpan(emailtext, 0), 29, 48, 0);
                spanText.setSpan(new MyClickableSpan(emailtext, 1), emailtext.length() - 12, emailtext.length(), 0);
                tvEmail.setText(spanText);
                // LinkMovementMethod is needed so that taps on the spans reach their onClick.
                tvEmail.setMovementMethod(LinkMovementMethod.getInstance());
                info_dialog.show();
            }
        });
    }

    /**
     * Shows the cart list, or the empty-cart message when the cart has no items
     */
    private void hideCartlist() {
        // A zero count also writes 0 back to the user and the badge. It swaps the checkout
        // listener for a toast, and the non-empty branch restores the screen's checkout handler.
        if (cartsize == 0) {
            DataManager.getInstance().getUser().setCartCount(0);
            setCartCount();
            llCartList.setVisibility(View.GONE);
            llTotal.setVisibility(View.GONE);
            tvNoItems.setVisibility(View.VISIBLE);
            btnCheckout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Helper.showToast("no items in cart", context);
                }
            });
        } else {
            llCartList.setVisibility(View.VISIBLE);
            llTotal.setVisibility(View.VISIBLE);
            tvNoItems.setVisibility(View.GONE);
            btnCheckout.setOnClickListener(this);
        }
    }

    /**
     * @param operation = add or subtract <br/>
     *            using add to get updated cart Products
     */
    private void getCartProducts(final String operation) {
        // The request body carries the member id and the shopping id read from DataManager at call
        // time.
        JSONObject cartobj = new JSONObject();
        try {
            cartobj.put("mem_id", DataManager.getInstance().getUser().getId());
            cartobj.put("sho_id", DataManager.getInstance().getUser().getShoppingId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("shopping_card.php");
        webServiceData.setData(cartobj.toString());
        // The service reads the JSON body, so the form parameter list is left empty.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        webServiceData.setParams(params);
        WebServiceManager webServiceManager = new WebServiceManager(CartDetailActivity.this);
        webServiceManager.setWebResponseListener(new WebResponseListener() {

            @Override
            public void onSuccess(String result) {
                // Only status 1 replaces the cart state. Any other status leaves cartItem and the
                // lists as they were, and only hideCartlist runs, using the old cartsize.
                Response response = ParseManager.isValidResponse(result);
                if (response.getStatus() == 1) {
                    cartItem = ParseManager.parseCartItem(result);
                    // The server count flows into the user object first, because setCartCount
                    // reads the header value from there.
                    cartsize = cartItem.getCartCount();
                    DataManager.getInstance().getUser().setCartCount(cartsize);
                    setCartCount();

                    alCartProductItems = cartItem.getCartProducts();
                    dataManager.setCartItems(alCartProductItems);

                    dataManager.setCartItem(cartItem);

                    // An empty cart resets the seller id in DataManager to 0.
                    if (alCartProductItems.size() == 0) {
                        DataManager.getInstance().setSellerId(0);
                    }
                    // The updated user, including the new cart count, is persisted only for
                    // remember-me logins.
                    if (DataManager.getInstance().getUser().isRememberMe()) {
                        Session.save(DataManager.getInstance().getUser(), CartDetailActivity.this);
                    }

                    // Cleared before refilling, so no entries survive from a longer previous cart.
                    // Index i matches adapter position i.
                    alCartItemQty.clear();
                    for (int i = 0; i < alCartProductItems.size(); i++) {
                        alCartItemQty.add(alCartProductItems.get(i).getSho_detail_quantity());

                    }
                    // A fresh server copy is treated as checkout-ready again, which undoes any
                    // earlier onChange.
                    isCartValid = true;
                    // A new adapter is built on every refresh, so positions always refer to the
                    // latest alCartProductItems.
                    cartlistadapter = new CartListAdapter(context, R.layout.list_item_cart, alCartProductItems);

                    lvCartList.setAdapter(cartlistadapter);
                    // Adapter events such as add, subtract, remove, size and change are routed to
                    // this activity's QuantityListener methods.
                    cartlistadapter.setListener(CartDetailActivity.this);
                    cartlistadapter.notifyDataSetChanged();

                    // Recomputes the list height from its children, because this ListView sits
                    // inside a ScrollView.
                    Helper.setListViewHeightBasedOnChildren(lvCartList);
                    tvAmount.setVisibility(View.VISIBLE);
                    tvAmount.setText("R" + cartItem.getSub_total_amt());

                    if (!operation.equals("")) {
                        operation.equals(add);
                    }

                    // Suggestions are requested only when the user has a non-zero shopping id.
                    // Otherwise they stay in the layout's initial state.
                    if (DataManager.getInstance().getUser().getShoppingId() != 0) {
                        getSuggestionItems();
                    }

                }
                // Runs for every reply, whatever its status, so the empty or filled layout always
                // matches cartsize after a response.
                hideCartlist();
            }

            // A failed request leaves the screen unchanged and shows no message.
            @Override
            public void onFailed() {

            }
        });
        // When offline, the request is never sent and a dialog appears instead, so neither
        // callback runs.
        if (HelperHttp.isNetworkAvailable(this)) {
            webServiceManager.execute(webServiceData);
        } else {
            DialogManager.noInternetDialog(CartDetailActivity.this);
        }
    }

    /**
     * Fetches all sizes of one product and opens the picker for one cart line. The dialog receives
     * listsizename as the current size; showSizeList sets that field just before calling here.
     */
    public void view_product_size(int product_id, final int sho_detail_id, boolean fromWishlist, String sizename) {

        JSONObject getsizeobj = new JSONObject();

        try {
            getsizeobj.put("product_id", product_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("view_product_size.php");

        webServiceData.setData(getsizeobj.toString());

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        webServiceData.setParams(params);
        WebServiceManager webServiceManager = new WebServiceManager(CartDetailActivity.this);

        webServiceManager.setWebResponseListener(new WebResponseListener() {

            @Override
            public void onSuccess(String result) {
                Response response = ParseManager.isValidResponse(result);
                try {
                    // Parsed separately so a failure status can show the server's message text. A
                    // reply that is not JSON throws here, and then neither the dialog nor a toast
                    // appears.
                    JSONObject responeobj = new JSONObject(result);
                    if (response.getStatus() == 1) {
                        viewSizesList = ParseManager.parseSizes(result);
                        showSizeDialog1(viewSizesList, sho_detail_id, listsizename);
                    } else {
                        Helper.showToast(responeobj.optString("message"), context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
            }
        });
        if (HelperHttp.isNetworkAvailable(this)) {
            webServiceManager.execute(webServiceData);
        } else {
            DialogManager.noInternetDialog(this);
        }

    }

    /**
     * Asks the server to move one cart line, identified by sho_detail_id, to the chosen size. On
     * status 1 the whole cart is reloaded so the list shows the new size.
     */
    public void change_size(SizeItem item, int sho_detail_id, final int sizeposition) {
        JSONObject getsizeobj = new JSONObject();

        try {
            getsizeobj.put("pro_size_id", item.getId());
            getsizeobj.put("size", item.getSize());
            getsizeobj.put("sho_detail_id", sho_detail_id);
            getsizeobj.put("mem_id", DataManager.getInstance().getUser().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("change_size.php");
        webServiceData.setData(getsizeobj.toString());

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        webServiceData.setParams(params);
        WebServiceManager webServiceManager = new WebServiceManager(CartDetailActivity.this);

        webServiceManager.setWebResponseListener(new WebResponseListener() {

            @Override
            public void onSuccess(String result) {

                Response response = ParseManager.isValidResponse(result);
                try {
                    JSONObject jsonobj = new JSONObject(result);
                    if (response.getStatus() == 1) {
                        Helper.showToast("size changed successfully", context);
                        // Relies on sizedialog still pointing at the picker that sent this
                        // request.
                        sizedialog.dismiss();
                        getCartProducts("");
                    } else {
                        // getString throws when the reply has no message field, and that also
                        // skips the dismiss that follows.
                        Helper.showToast(jsonobj.getString("message").toLowerCase(), context);
                        sizedialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
            }
        });
        if (HelperHttp.isNetworkAvailable(CartDetailActivity.this)) {
            webServiceManager.execute(webServiceData);
        } else {
            DialogManager.noInternetDialog(this);
        }

    }

    @Override
    public void onClick(View v) {
        // The click goes to the base activity first, then the buttons of this screen are handled.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnContinueShopping:
                // Continue shopping opens a new home screen and closes the cart.
                Intent homeintent = new Intent(CartDetailActivity.this, HomeActivity.class);
                startActivity(homeintent);
                finish();
                break;
            case R.id.btnCheckout:
                // Only a cart that has not been changed since the last redraw goes to server
                // validation. Otherwise a local explanation is shown.
                if (isCartValid) {
                    checkProducts();
                } else {
                    boolean size_error = false;
                    // A line with an empty size string counts as a missing size. That message
                    // takes priority over the unavailable message when both could apply.
                    for (int i = 0; i < cartItem.getCartProducts().size(); i++) {
                        if (cartItem.getCartProducts().get(i).getSize().equals(""))
                            size_error = true;
                    }

                    if (size_error)
                        Helper.showToast("please select size to proceed.", context);
                    else
                        Helper.showToast("some items are unavailable, please remove it to proceed.", context);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the cached quantity plus one against the line's maximum before any request. For
     * example, cached 3 and max 3 give 4, which is above 3, so no request is sent and a toast
     * appears.
     */
    @Override
    public void onAdd(int position) {
        Helper.Log("CartQuantity", "" + alCartItemQty.get(position));
        if (alCartItemQty.get(position) + 1 <= alCartProductItems.get(position).getMax_quantity()) {
            changeQuantity(position, add);
        } else {
            // When the limit blocks the add, a line without a size gets the size prompt instead of
            // the stock message.
            if (alCartProductItems.get(position).getSize().equals(""))
                Helper.showToast("select size first", context);
            else
                Helper.showToast("only " + alCartProductItems.get(position).getMax_quantity() + " items in stock",
                        context);
        }

    }

    /**
     * Only quantities of 2 or more go down, so a line never drops below 1 here. Removal goes
     * through onRemove.
     */
    @Override
    public void onSubtract(int position) {
        if (alCartItemQty.get(position) >= 2) {
            Helper.Log("cart Item", "" + alCartItemQty.get(position));
            changeQuantity(position, subtract);
        } else {
            if (alCartProductItems.get(position).getSize().equals(""))
                Helper.showToast("select size first", context);
            else
                Helper.showToast("quantity cannot be less than 1", context);
        }
    }

    /**
     * Asks for confirmation first. Only the positive button triggers removeCartItem, so cancelling
     * or dismissing leaves the line in place.
     */
    @Override
    public void onRemove(final int position) {
        CustomDialogManager.showOkCancelDialog(context, "remove product",
                "are you sure you want to remove this product?", new DialogListener() {

                    @Override
                    public void onButtonClicked(int type) {
                        if (type == DialogInterface.BUTTON_POSITIVE)
                            removeCartItem(position);
                    }
                });
    }

    /**
     * Called by the adapter. It blocks checkout until the next full redraw sets isCartValid back
     * to true.
     */
    @Override
    public void onChange() {
        isCartValid = false;

    }

    /**
     * Posts the new quantity for one line. The value is computed from the quantity in cartItem,
     * which matches alCartItemQty after each refresh.
     */
    public void changeQuantity(final int pos, final String operation) {
        JSONObject quantityobj = new JSONObject();

        try {

            // For example, a line holding 2 sends 3 for add and 1 for subtract.
            if (operation.equals(add))
                quantityobj.put("quantity", (cartItem.getCartProducts().get(pos).getSho_detail_quantity() + 1));
            else
                quantityobj.put("quantity", (cartItem.getCartProducts().get(pos).getSho_detail_quantity() - 1));
            quantityobj.put("sho_detail_id", alCartProductItems.get(pos).getSho_detail_id());
            quantityobj.put("mem_id", DataManager.getInstance().getUser().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("change_quantity.php");
        webServiceData.setData(quantityobj.toString());

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        webServiceData.setParams(params);
        WebServiceManager webServiceManager = new WebServiceManager(context);
        webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
        webServiceManager.setWebResponseListener(new WebResponseListener() {

            @Override
            public void onSuccess(String result) {
                // status 0 means the quantity was not updated
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null) {
                        // optString returns an empty string when status is missing, so only a
                        // literal "0" counts as rejection. getJSONObject then throws if data is
                        // absent, which skips both the reload and the cache update.
                        if (!jsonObject.optString("status").equals("0")) {
                            jsonObject.getJSONObject("data");

                            // Reloads the cart so prices, subtotal and count come from the server
                            // after the change.
                            if (operation.equals(add))
                                getCartProducts(add);
                            else
                                getCartProducts(subtract);

                            // The cache is adjusted as soon as the reload has been started. The
                            // reload's reply then clears it and refills it from the server's
                            // quantities.
                            if (operation.equals(add))
                                alCartItemQty.set(pos, alCartItemQty.get(pos) + 1);
                            else
                                alCartItemQty.set(pos, alCartItemQty.get(pos) - 1);
                        } else {
                            // The add message quotes the cached quantity, which is the value the
                            // server just refused to raise.
                            if (operation.equals(add))
                                Helper.showToast("you cannot add quantity more than "
                                        + String.valueOf(alCartItemQty.get(pos)), context);
                            else
                                Helper.showToast("delete product to proceed", context);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }
        });
        if (HelperHttp.isNetworkAvailable(context)) {
            webServiceManager.execute(webServiceData);
        } else {
            HelperHttp.showNoInternetDialog(context);
        }

    }

    /**
     * Deletes one line by its detail id. On success it shows the server's message and reloads the
     * cart, which can switch the screen to the empty layout through hideCartlist.
     */
    public void removeCartItem(int pos) {
        JSONObject cartobject = new JSONObject();
        try {

            cartobject.put("sho_detail_id", alCartProductItems.get(pos).getSho_detail_id());
            cartobject.put("mem_id", DataManager.getInstance().getUser().getId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("remove_product.php");
        webServiceData.setData(cartobject.toString());

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        webServiceData.setParams(params);
        WebServiceManager webServiceManager = new WebServiceManager(context);
        webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
        webServiceManager.setWebResponseListener(new WebResponseListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject != null) {
                        if (!jsonObject.optString("status").equals("0")) {
                            jsonObject.getJSONObject("data");
                            Helper.showToast(jsonObject.optString("message").toLowerCase(), context);
                            getCartProducts("");

                        } else {
                            Helper.showToast(jsonObject.optString("message").toLowerCase(), context);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
            }
        });
        if (HelperHttp.isNetworkAvailable(context)) {
            webServiceManager.execute(webServiceData);
        } else {
            HelperHttp.showNoInternetDialog(context);
        }

    }

    /**
     * Has the server validate the cart before checkout, using the shopping id cached in onCreate.
     */
    private void checkProducts() {
        JSONObject chkobj = new JSONObject();
        try {
            chkobj.put("mem_id", DataManager.getInstance().getUser().getId());
            chkobj.put("sho_id", shopping_id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("checkout.php");
        webServiceData.setData(chkobj.toString());

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        webServiceData.setParams(params);
        WebServiceManager webServiceManager = new WebServiceManager(context);
        webServiceManager.setRequestType(WebServiceManager.REQUEST_TYPE.POST);
        webServiceManager.setWebResponseListener(new WebResponseListener() {

            @Override
            public void onSuccess(String result) {
                try {
                    // A malformed reply only prints a stack trace here. ParseManager below still
                    // decides the status.
                    new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Response response = ParseManager.isValidResponse(result);
                if (response.getStatus() == 1) {
                    // The validated cart replaces the shared cart in DataManager before
                    // CheckoutActivity is started.
                    cartItem = ParseManager.parseCartItemCheckout(result);
                    alCartProductItems = cartItem.getCartProducts();
                    dataManager.setCartItems(alCartProductItems);
                    dataManager.setCartItem(cartItem);

                    Intent checkout = new Intent(CartDetailActivity.this, CheckoutActivity.class);
                    startActivity(checkout);

                    // The subtotal is updated while this screen stays under the checkout screen.
                    tvAmount.setText("R" + cartItem.getSub_total_amt());

                } else {
                    // A rejected checkout redraws the cart from the returned data, like the
                    // getCartProducts refresh but without the seller reset, session save,
                    // suggestions or hideCartlist.
                    Helper.showToast("some items are unavailable, please remove it to proceed.", context);
                    cartItem = ParseManager.parseCartItemCheckout(result);
                    cartsize = cartItem.getCartCount();
                    DataManager.getInstance().getUser().setCartCount(cartsize);
                    DataManager.getInstance().getUser();
                    setCartCount();

                    alCartProductItems = cartItem.getCartProducts();
                    dataManager.setCartItems(alCartProductItems);

                    dataManager.setCartItem(cartItem);
                    alCartItemQty.clear();
                    for (int i = 0; i < alCartProductItems.size(); i++) {
                        alCartItemQty.add(alCartProductItems.get(i).getSho_detail_quantity());
                    }
                    // Reset so the user can try checkout again once the redrawn cart is in place.
                    isCartValid = true;
                    cartlistadapter = new CartListAdapter(context, R.layout.list_item_cart, alCartProductItems);

                    lvCartList.setAdapter(cartlistadapter);

                    cartlistadapter.setListener(CartDetailActivity.this);

                    cartlistadapter.notifyDataSetChanged();
                    Helper.setListViewHeightBasedOnChildren(lvCartList);
                    tvAmount.setText("R" + cartItem.getSub_total_amt());

                }

            }

            @Override
            public void onFailed() {

            }
        });
        if (HelperHttp.isNetworkAvailable(context)) {
            webServiceManager.execute(webServiceData);
        } else {
            HelperHttp.showNoInternetDialog(context);
        }

    }

    /**
     * Opens product details for the tapped line and finishes this screen, so the cart is no longer
     * on the back stack.
     */
    @Override
    public void onImageClick(int position) {
        Intent intent = new Intent(CartDetailActivity.this, ProductDetailsActivity.class);
        intent.putExtra("product_id", cartlistadapter.getItem(position).getProd_id() + "");
        intent.putExtra("fromOrderDetail", true);
        startActivity(intent);
        finish();
    }

    /**
     * Stores sizename before the request, because the reply callback reads listsizename when it
     * builds the picker.
     */
    @Override
    public void showSizeList(final int position, boolean fromWishlist, String sizename) {
        listsizename = sizename;
        view_product_size(alCartProductItems.get(position).getProd_id(), alCartProductItems.get(position)
                .getSho_detail_id(), fromWishlist, sizename);
    }

    /**
     * Single-row picker that shows only the line's current size. Tapping the row or the close icon
     * just closes it.
     */
    public void showSizeDialog(int position) {
        sizedialog = new Dialog(context);

        sizedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sizedialog.setContentView(R.layout.dialog_size_product);

        // Not cancelable, so the back key and outside touches leave it open; it closes only
        // through its own views.
        sizedialog.setCancelable(false);
        sizedialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ListView lvSizes = (ListView) sizedialog.findViewById(R.id.lvSizes);

        ImageView ivClose = (ImageView) sizedialog.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sizedialog.dismiss();
            }
        });

        SizeItem item = new SizeItem("", "", cartlistadapter.getItem(position).getSize());
        ArrayList<SizeItem> alProductSizes = new ArrayList<SizeItem>();
        alProductSizes.add(item);
        productSizeAdapter = new ProductSizeAdapter(CartDetailActivity.this,
                R.layout.list_item_productsize, alProductSizes);
        lvSizes.setAdapter(productSizeAdapter);
        lvSizes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                sizedialog.dismiss();
            }
        });

        sizedialog.show();

    }

    /**
     * Picker listing every size of the product. Tapping a different size sends change_size and
     * leaves the dialog open until the reply dismisses it.
     */
    public void showSizeDialog1(final ArrayList<SizeItem> alSizes, final int sho_detail_id, String sizename) {
        sizedialog = new Dialog(context);

        sizedialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sizedialog.setContentView(R.layout.dialog_size_product);

        sizedialog.setCancelable(false);
        sizedialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        ListView lvSizes = (ListView) sizedialog.findViewById(R.id.lvSizes);

        ImageView ivClose = (ImageView) sizedialog.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sizedialog.dismiss();
            }
        });

        productSizeAdapter = new ProductSizeAdapter(CartDetailActivity.this,
                R.layout.list_item_productsize, alSizes);
        lvSizes.setAdapter(productSizeAdapter);

        lvSizes.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, final int position, long id) {
                // Compares against the listsizename field, not the sizename parameter. Tapping the
                // current size only closes the dialog.
                if (!alSizes.get(position).getSize().equals(listsizename)) {
                    change_size(alSizes.get(position), sho_detail_id, position);
                } else {
                    sizedialog.dismiss();
                }
            }
        });

        sizedialog.show();

    }

    /**
     * Refreshes the header count each time the screen returns to the foreground, using whatever
     * count DataManager now holds.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setCartCount();
    }

    /**
     * Badge variant of the cart count display. It shows the stored count at the top-right of the
     * cart icon.
     */
    @SuppressWarnings("unused")
    private void onResumeCart() {
        int cartCount = DataManager.getInstance().getUser().getCartCount();
        Helper.Log("cart Count", "" + cartCount);
        ivRightIcon1.setImageResource(R.drawable.cart_icon);
        ivRightIcon1.setVisibility(View.VISIBLE);
        badge.setText("" + cartCount);
        badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badge.setBadgeMargin(0, 0);
        badge.show();
    }

    /**
     * Reads the count from the DataManager user, so callers must store the new count there first,
     * as getCartProducts, checkProducts and hideCartlist do.
     */
    private void setCartCount() {
        tvCount1.setVisibility(View.VISIBLE);
        ivRightIcon1.setImageResource(R.drawable.cart_icon);
        ivRightIcon1.setVisibility(View.VISIBLE);
        tvCount1.setText("" + DataManager.getInstance().getUser().getCartCount());
    }

    /**
     * Reads the shopping_info.txt asset into one buffer sized by available() and decodes it with
     * the platform default charset. An IOException is rethrown unchecked.
     */
    private String getInfoText() {
        String text = "";
        InputStream is;
        try {
            is = getAssets().open("shopping_info.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            @SuppressWarnings("unused")
            int read = is.read(buffer);
            is.close();
            text = new String(buffer);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return text;
    }

    /**
     * Opens details for a suggested product and passes its list position too. Unlike onImageClick,
     * the cart stays open underneath.
     */
    private AdapterView.OnItemClickListener suggestionListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(CartDetailActivity.this, ProductDetailsActivity.class);
            intent.putExtra("product_id", suggestionAdapter.getItem(position).getId() + "");
            intent.putExtra("product_position", position);
            intent.putExtra("fromOrderDetail", true);
            startActivity(intent);
        }
    };

    /**
     * Loads related products for the current shopping id. This service takes form parameters
     * instead of a JSON body.
     */
    public void getSuggestionItems() {
        WebServiceData webServiceData = new WebServiceData();
        webServiceData.setUrl("related_products.php");
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sho_id", DataManager.getInstance()
                .getUser().getShoppingId() + ""));
        params.add(new BasicNameValuePair("txtMemId", DataManager.getInstance()
                .getUser().getId() + ""));
        webServiceData.setParams(params);
        WebServiceManager webServiceManager = new WebServiceManager(this);
        webServiceManager.setWebResponseListener(new WebResponseListener() {
            // Kept as a field so onFailed can read the last reply that this listener parsed.
            JSONObject json;

            @Override
            public void onSuccess(String result) {
                try {
                    json = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Requires the status string "1". A parse failure leaves json null and falls into
                // the hiding branch.
                if (json != null && json.optString("status").equals("1")) {
                    alSuggestions = new ArrayList<ProductItem>();
                    alSuggestions = ParseManager.parseProductItemList(result);
                    if (alSuggestions.size() > 0) {
                        lvSuggestionList.setVisibility(View.VISIBLE);
                        tvPaymentHeader.setVisibility(View.VISIBLE);
                        suggestionAdapter = new SuggestionListAdapter(CartDetailActivity.this,
                                R.layout.list_item_suggestion, alSuggestions, false, 0);
                        lvSuggestionList.setAdapter(suggestionAdapter);
                        suggestionAdapter.notifyDataSetChanged();
                        Helper.setListViewHeightBasedOnChildren(lvSuggestionList);
                    } else {
                        // The list becomes INVISIBLE and keeps its space, while the header is
                        // removed from the layout with GONE.
                        lvSuggestionList.setVisibility(View.INVISIBLE);
                        tvPaymentHeader.setVisibility(View.GONE);
                    }
                } else {
                    lvSuggestionList.setVisibility(View.INVISIBLE);
                    tvPaymentHeader.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed() {
                // no response may have been parsed yet
                if (json != null) {
                    Helper.showToast(json.optString("message"), context);
                }
            }
        });
        if (HelperHttp.isNetworkAvailable(this)) {
            webServiceManager.execute(webServiceData);
        } else {
            DialogManager.noInternetDialog(CartDetailActivity.this);
        }
    }

    /**
     * When the screen was opened with the cart extra equal to cart_activity, back opens home with
     * CLEAR_TOP and NEW_TASK instead of returning to the previous screen.
     */
    @Override
    public void onBackPressed() {
        if (cartint == cart_activity) {
            Intent homeintent = new Intent(this, HomeActivity.class);
            homeintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            homeintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeintent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Link span for the info dialog. Tag 0 opens a mail chooser and any other tag opens the
     * dialer. Clicks act only when the clicked view is tvEmail.
     */
    class MyClickableSpan extends ClickableSpan {
        int occurence;

        public MyClickableSpan(String str, int number) {
            occurence = number;
        }

        @Override
        public void onClick(View tv) {
            switch (tv.getId()) {
                case R.id.tvEmail:
                    if (occurence == 0) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        // The message/rfc822 type limits the chooser to apps that handle email.
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@shop.example"});
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Store - Shopping cart");
                        startActivity(Intent.createChooser(intent, "send email"));

                    } else {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:+15550100"));
                        startActivity(intent);
                    }
                    break;
            }

        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Links are drawn in the top menu color and underlined.
            ds.setColor(getResources().getColor(R.color.top_menu_color));
            ds.setUnderlineText(true); // set to false to remove underline
        }
    }
}
