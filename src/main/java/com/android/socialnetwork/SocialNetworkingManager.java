/*
 * Shares content or logs the user in on Facebook, Twitter or by email, with the network fixed by
 * the SocialNetworkType given at construction. Each doSocialNetworking overload stores either a
 * SocialObject or a plain message, clearing the other, and callMethod then dispatches on the type.
 * The Facebook path first makes sure an active session is open, then shows a feed dialog for an
 * object or posts the message to me/feed after getting publish permission. The Twitter path hands
 * the data to a lazily created TwitterManager and either confirms the stored account or starts
 * authorization. Login results go to StateListener, and the end of a Facebook or Twitter post,
 * including cancels and some failures, goes to PostMessageStatusListener.
 */
package com.android.socialnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.twitter.TwitterManager;
import com.android.twitter.TwitterSession;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.jalbetra.entity.User;
import com.dorvevik.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.List;

public class SocialNetworkingManager {

	/**
	 * Receives the results of login(), so it must be set before login() is called; doLoginTwitter
	 * also passes it on to the TwitterManager.
	 */
	StateListener stateListener;
	/**
	 * Called when a post finishes, is cancelled or fails. It stays set across calls, because only
	 * the two-argument doSocialNetworking overload and the setter change it.
	 */
	private PostMessageStatusListener onPostMessageStatusListener;
	public static final String TAG = SocialNetworkingManager.class
			.getSimpleName();

	/**
	 * Permissions requested when doLoginFacebook opens a new read session.
	 */
	List<String> PERMISSIONS = Arrays.asList("email", "user_friends");
	
	/**
	 * Every Facebook session request casts this to Activity, so those paths need an Activity here.
	 */
	Context activity;
	SocialNetworkType socialNetworkType;
	SocialObject socialObject;
	/**
	 * Plain message text. The email path overwrites it with text built from socialObject when an
	 * object is present.
	 */
	String PostMessage;
	/**
	 * Created on first use and then reused. The "different user" button in showContinueDialog
	 * replaces it.
	 */
	TwitterManager twitterManager;

	/**
	 * The network type never changes after construction, and every switch in this class dispatches
	 * on it.
	 */
	public SocialNetworkingManager(Context activity,
			SocialNetworkType socialNetworkTypes) {
		this.activity = activity;
		this.socialNetworkType = socialNetworkTypes;
	}

	/**
	 * 
	 * @param socialObject
	 *            data to share
	 */
	public void doSocialNetworking(SocialObject socialObject) {
		this.socialObject = socialObject;
		// Cleared so that the Facebook path takes the object branch rather than a message left by
		// an earlier call.
		PostMessage = null;
		callMethod();
	}

	public void doSocialNetworking(SocialObject socialObject,
			PostMessageStatusListener onPostMessageStatusListener) {
		this.socialObject = socialObject;
		this.onPostMessageStatusListener = onPostMessageStatusListener;
		PostMessage = null;
		callMethod();
	}

	/*
	 * method to post a plain message on the selected social network
	 */
	public void doSocialNetworking(String MessagePost) {
		// PostMessage stays set until a doSocialNetworking(SocialObject) call clears it. While set,
		// the Facebook path takes the plain message branch. An earlier object is dropped, so Twitter
		// and email send the message rather than that object.
		PostMessage = MessagePost;
		socialObject = null;
		callMethod();
	}
	
	/**
	 * to login from social network
	 */
	public void login() {
		// Only FACEBOOK and TWITTER are handled. Any other type returns without calling
		// stateListener.
		switch (socialNetworkType) {
		case FACEBOOK:
			doLoginFacebook();
			break;
		case TWITTER:
			doLoginTwitter();
			break;
		default:
			break;
		}
	}

	private void doLoginFacebook() {
		// With a session already open, one me request is enough. Otherwise a read session is
		// opened with PERMISSIONS, and its status callback makes the same me request once the
		// session is open. In both branches, null names become empty strings.
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened()) {
			// session already open, fetch the user directly
			Request.newMeRequest(session, new Request.GraphUserCallback() {
				public void onCompleted(GraphUser user, Response response) {
					if (user != null) {
						User facebookUser = new User();
						facebookUser.setFirstName(user.getFirstName() == null ? ""
								: user.getFirstName());
						facebookUser.setLastName(user.getLastName() == null ? ""
								: user.getLastName());
						// The email is read from the raw graph object. A missing property gives an
						// empty string rather than the text "null".
						facebookUser.setEmail(response.getGraphObject()
								.getProperty("email") == null ? ""
								: "" + response.getGraphObject().getProperty("email"));
						if (stateListener != null)
							stateListener.onLoginCompled(facebookUser);
					} else {
						if (stateListener != null)
							stateListener.onFailed();
					}

				}
			}).executeAsync();

		} else {
			Session.StatusCallback callback = new Session.StatusCallback() {
				public void call(Session session, SessionState state,
						Exception exception) {
					// The status callback also runs for intermediate states, so only an opened
					// session triggers the user fetch.
					if (session.isOpened()) {
						Request me = Request.newMeRequest(session,
								new Request.GraphUserCallback() {
									public void onCompleted(GraphUser user,
											Response response) {
										if (user != null) {
											User facebookUser = new User();
											facebookUser.setFirstName(user.getFirstName() == null ? ""
													: user.getFirstName());
											facebookUser.setLastName(user.getLastName() == null ? ""
													: user.getLastName());
											facebookUser.setEmail(response.getGraphObject()
													.getProperty("email") == null ? ""
													: ""
															+ response.getGraphObject()
																	.getProperty(
																			"email"));
											if (stateListener != null)
												stateListener
														.onLoginCompled(facebookUser);
										} else {
											if (stateListener != null)
												stateListener.onFailed();
										}
									}
								});
						me.executeAsync();
					} else {
						// Of the states that are not open, only CLOSED_LOGIN_FAILED counts as a
						// failure. Other transitional states are ignored.
						if (session.getState() == SessionState.CLOSED_LOGIN_FAILED
								&& stateListener != null) {
							stateListener.onFailed();
						}
					}
				}
			};
			Session.OpenRequest request = new Session.OpenRequest(
					(Activity) activity);
			request.setPermissions(PERMISSIONS);
			request.setCallback(callback);

			// A missing or closed active session is replaced by a new Session before openForRead
			// is called.
			Session mFacebookSession = Session.getActiveSession();
			if (mFacebookSession == null || mFacebookSession.isClosed()) {
				mFacebookSession = new Session(activity);
			}
			Session.setActiveSession(mFacebookSession);

			mFacebookSession.openForRead(request);
		}

	}

	/**
	 * With a stored token, the user is built locally from TwitterSession with no network call.
	 * Without one, authorize() is started on a manager that holds the current stateListener.
	 */
	private void doLoginTwitter() {
		if (twitterManager == null)
			twitterManager = new TwitterManager(activity);
		twitterManager.setStateListener(stateListener);
		if (twitterManager.isAccessTokenAvailable()) {
			TwitterSession session = new TwitterSession(activity);
			User twitterUser = new User();
			// The display name is split on single spaces. "Ada Byron King" gives first "Ada" and
			// last "Byron", and the rest is dropped. A name of only spaces, such as "  ", splits
			// to a zero-length array and lands in the empty-names branch.
			String[] arr = session.getUsername().split(" ");
			if (arr != null) {
				if (arr.length > 1) {
					twitterUser.setFirstName(arr[0]);
					twitterUser.setLastName(arr[1]);
				} else if (arr.length == 1) {
					twitterUser.setFirstName(arr[0]);
					twitterUser.setLastName("");
				} else {
					twitterUser.setFirstName("");
					twitterUser.setLastName("");
				}

				twitterUser.setScreenName(session.getScreenName());
			}
			if (stateListener != null)
				stateListener.onLoginCompled(twitterUser);
		} else {
			twitterManager.authorize();
		}

	}

	/**
	 * GOOGLE_PLUS and MESSAGING fall to the default case, so nothing is posted and no listener is
	 * called.
	 */
	private void callMethod() {
		switch (socialNetworkType) {
		case FACEBOOK:
			doSocialNetworkinWithFacebook();
			break;
		case TWITTER:
			doSocialNetworkinWithTwitter();
			break;
		case EMAIL:
			doSocialNetworkingWithEmail();
			break;
		default:
			break;
		}
	}

	private void doSocialNetworkinWithFacebook() {

		Session session = Session.getActiveSession();
		// With an open session, publishing starts at once. Otherwise openActiveSession is allowed
		// to show login UI, and publishing waits for a successful me request.
		if (session != null && session.isOpened()) {
			if (PostMessage != null) {
				publishFeedDialog1(PostMessage);
			} else {
				publishFeedDialog(socialObject);
			}
		} else {
			Session.openActiveSession((Activity) activity, true,
					new Session.StatusCallback() {

						@Override
						public void call(Session session, SessionState state,
								Exception exception) {
							Log.d(TAG, "Session :" + session.toString());
							Log.d(TAG,
									"Session is opened :" + session.isOpened());
							if (session.isOpened()) {
								Request newMeRequest = Request.newMeRequest(
										session, new Request.GraphUserCallback() {

											@Override
											public void onCompleted(
													GraphUser user,
													Response response) {
												// When the me request returns no user, nothing is
												// published and no listener is called.
												if (user != null) {
													Toast.makeText(
															activity,
															"Welcome  "
																	+ user.getName(),
															Toast.LENGTH_SHORT)
															.show();
													if (PostMessage != null) {
														publishFeedDialog1(PostMessage);
													} else {
														publishFeedDialog(socialObject);
													}

												}

											}
										});
								newMeRequest.executeAsync();
							} else {
								// PostMessageStatusListener has no failure callback, so a failed
								// login is reported as completion and the caller can move on.
								if (session.getState() == SessionState.CLOSED_LOGIN_FAILED
										&& onPostMessageStatusListener != null) {
									onPostMessageStatusListener
											.onMessagePostComplete();
								}
							}
						}
					});
		}

	}

	/**
	 * Builds the parameters for the feed dialog from the object. Concatenation with "" turns a
	 * null title, link or image URL into the text "null", while a null description becomes an
	 * empty string.
	 */
	private void publishFeedDialog(SocialObject socialObject) {
		Bundle params = new Bundle();
		params.putString("name", "" + socialObject.getTitle());
		params.putString("caption", "");
		params.putString(
				"description",
				socialObject.getDescription() != null ? socialObject
						.getDescription() : "");
		params.putString("link", "" + socialObject.getLink());
		params.putString("picture", "" + socialObject.getImageUrl());

		publishFeed(params);
	}

	private void publishFeedDialog1(SocialObject socialObject) {
		// The file at getFilePath is decoded and then re-encoded as PNG. Android ignores the
		// quality value 100 for PNG.
		Bitmap myBitmap = BitmapFactory.decodeFile(socialObject.getFilePath());
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		myBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] byteArray = stream.toByteArray();

		Bundle params = new Bundle();
		params.putString("method", "photos.upload");
		params.putString("name", socialObject.getTitle());
		params.putString("message", socialObject.getDescription());
		params.putString("link", socialObject.getLink());
		params.putByteArray("picture", byteArray);

		PERMISSIONS = Arrays.asList("publish_stream");

		if (Session.getActiveSession() != null) {
			Session.NewPermissionsRequest reauthRequest = new Session.NewPermissionsRequest(
					(Activity) activity, PERMISSIONS);
			Session.getActiveSession().requestNewPublishPermissions(
					reauthRequest);
		}

		Request request = new Request(Session.getActiveSession(), "me/feed", params,
				HttpMethod.POST);

		// onPostExecute runs after the request completes, and the listener is notified whatever
		// the response contains.
		RequestAsyncTask task = new RequestAsyncTask(request) {
			@Override
			protected void onPostExecute(List<Response> result) {
				super.onPostExecute(result);
				if (onPostMessageStatusListener != null) {
					getOnPostMessageStatusListener()
							.onMessagePostComplete();
				}
			}
		};

		task.execute();

	}

	private void publishFeedDialog1(String Message) {
		// The picture comes from a fixed path under external storage. If decoding fails, for
		// example because the file is missing, the bitmap is null and the post goes out as text
		// only.
		File imgFile = new File(
				Environment.getExternalStorageDirectory() + "/Images/donut.jpg");

		Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		if (myBitmap != null) {
			myBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		// When no bitmap was decoded, this array is empty and is not added to params.
		byte[] byteArray = stream.toByteArray();

		Bundle params = new Bundle();
		params.putString("method", "photos.upload");
		params.putString("name", "Image with message");
		params.putString("message", Message);
		if (myBitmap != null) {
			params.putByteArray("picture", byteArray);
		}

		// Final copies so that the anonymous permission callback can use them.
		final List<String> publishPermissions = Arrays.asList("publish_stream");
		final String message = Message;

		Session activeSession = Session.getActiveSession();
		// When publish permission is missing, it is requested and this call returns. The callback
		// then re-enters this method, which passes the check and goes on to the POST.
		if (activeSession != null
				&& !activeSession.getPermissions().containsAll(publishPermissions)) {
			Session.NewPermissionsRequest reauthRequest = new Session.NewPermissionsRequest(
					(Activity) activity, publishPermissions);
			reauthRequest.setCallback(new Session.StatusCallback() {
				@Override
				public void call(Session session, SessionState state,
						Exception exception) {
					// Unregisters itself so that later state changes of the same session do not
					// re-run the post.
					session.removeCallback(this);
					if (session.getPermissions().containsAll(publishPermissions)) {
						publishFeedDialog1(message);
					} else if (onPostMessageStatusListener != null) {
						getOnPostMessageStatusListener().onMessagePostComplete();
					}
				}
			});
			activeSession.requestNewPublishPermissions(reauthRequest);
			return;
		}

		Request request = new Request(Session.getActiveSession(), "me/feed", params,
				HttpMethod.POST);

		RequestAsyncTask task = new RequestAsyncTask(request) {
			@Override
			protected void onPostExecute(List<Response> result) {
				super.onPostExecute(result);
				if (onPostMessageStatusListener != null) {
					getOnPostMessageStatusListener()
							.onMessagePostComplete();
				}
			}
		};

		task.execute();

	}

	private void publishFeed(Bundle postParams) {
		// publish story on Facebook
		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(activity,
				Session.getActiveSession(), postParams))
				.setOnCompleteListener(new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error == null) {
							// When the story is posted, show a success message
							final String postId = values
									.getString("post_id");
							if (postId != null) {
								Toast.makeText(activity,
										"successfully posted on facebook",
										Toast.LENGTH_SHORT).show();
							} else {
								// User clicked the Cancel button
								Toast.makeText(
										activity.getApplicationContext(),
										"post cancelled",
										Toast.LENGTH_SHORT).show();
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button
							Toast.makeText(activity.getApplicationContext(),
									"post cancelled", Toast.LENGTH_SHORT)
									.show();
						} else {
							// Generic, ex: network error
							Toast.makeText(activity.getApplicationContext(),
									"Error posting story", Toast.LENGTH_SHORT)
									.show();
						}

						if (onPostMessageStatusListener != null) {
							getOnPostMessageStatusListener()
									.onMessagePostComplete();
						}
					}

				}).build();
		feedDialog.show();
	}

	/**
	 * Notify Twitter Manager for posting particular data on twitter wall
	 */
	private void doSocialNetworkinWithTwitter() {
		// Reuses any existing manager so that its stored token is kept.
		if (twitterManager == null)
			twitterManager = new TwitterManager(activity);
		// With no socialObject, the plain message is what gets tweeted.
		twitterManager.setTweetData(PostMessage);
		// Replaces any listener that doLoginTwitter set, so the login that finishes authorize()
		// leads straight into posting.
		twitterManager.setStateListener(new StateListener() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onLoginCompled(User user) {
				// socialObject is null for plain-message posts, and the text then comes from the
				// tweet data set above.
				twitterManager.postMessage(socialObject,
						new TwitterManager.onTweetPostCompleteListener() {
							@Override
							public void onTweetPosted() {
								if (onPostMessageStatusListener != null) {
									getOnPostMessageStatusListener()
											.onMessagePostComplete();
								}
							}
						});
			}

			@Override
			public void onFailed() {
				if (onPostMessageStatusListener != null) {
					getOnPostMessageStatusListener().onMessagePostComplete();
				}
			}
		});
		// With a stored token, the user confirms the account in a dialog first. ID 1 selects the
		// Twitter actions there.
		if (twitterManager.isAccessTokenAvailable()) {
			showContinueDialog(twitterManager.getTwitterUserName(), 1);
		} else {
			twitterManager.authorize();
		}
	}

	/**
	 * With an object, the body is the title, the app name and the link on separate lines. For
	 * example, title "Trip" with app name "App" gives "Trip\n App \n" followed by the link.
	 * Without an object, the plain message is sent as it is. No status listener is called on this
	 * path.
	 */
	private void doSocialNetworkingWithEmail() {

		if (socialObject != null) {
			PostMessage = socialObject.getTitle()
					+ "\n "
					+ activity.getString(R.string.app_name)
					+ " \n"
					+ socialObject.getLink();
		}

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// A single empty address, so the user types the recipients in the mail app.
		String[] aEmailList = { "" };
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, aEmailList);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, ""
				+ activity.getString(R.string.app_name));
		emailIntent.setType("text/image");
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, PostMessage);
		activity.startActivity(emailIntent);

	}

	/**
	 * The dialog cannot be cancelled, so it closes only through one of its three buttons. Continue
	 * posts with the current manager. Different user clears the token, builds a new manager and
	 * authorizes, posting after login. Cancel reports completion. The first two buttons act only
	 * when ID is 1; for other IDs they just dismiss the dialog.
	 */
	private void showContinueDialog(final String User, final int ID) {
		AlertDialog.Builder DialogBuilder = new AlertDialog.Builder(activity);
		final LayoutInflater layoutInflater = LayoutInflater.from(activity);
		final View view = layoutInflater.inflate(R.layout.login_action_popup,
				null);
		DialogBuilder.setView(view);
		DialogBuilder.setCancelable(false);
		final AlertDialog PostMessageOnFacebookDialog = DialogBuilder.create();

		TextView userName = (TextView) view.findViewById(R.id.txtTwitterUserName);
		// A null name leaves the layout's own text in place.
		if (User != null) {
			userName.setText("Welcome : " + User);
		}

		final Button btn_continue, btn_different_user, btn_cancel;
		btn_continue = (Button) view.findViewById(R.id.button_continue);
		btn_different_user = (Button) view.findViewById(R.id.button_different_sign);
		btn_cancel = (Button) view.findViewById(R.id.button_cancel);

		btn_continue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				PostMessageOnFacebookDialog.dismiss();
				if (ID == 1) {
					twitterManager.postMessage(socialObject,
							new TwitterManager.onTweetPostCompleteListener() {

								@Override
								public void onTweetPosted() {
									if (onPostMessageStatusListener != null) {
										onPostMessageStatusListener
												.onMessagePostComplete();
									}

								}
							});
				}
			}
		});

		btn_different_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				PostMessageOnFacebookDialog.dismiss();
				if (ID == 1) {
					// The stored token is cleared before the manager is replaced. The new manager
					// gets the same tweet data and fresh listeners before authorize() runs.
					twitterManager.resetAccessToken();
					twitterManager = null;
					twitterManager = new TwitterManager(activity);
					twitterManager.setTweetData(PostMessage);
					twitterManager
							.setOnTweetPostCompleteListener(new TwitterManager.onTweetPostCompleteListener() {
								@Override
								public void onTweetPosted() {

									if (onPostMessageStatusListener != null) {
										onPostMessageStatusListener
												.onMessagePostComplete();
									}
								}
							});
					twitterManager.setStateListener(new StateListener() {

						@Override
						public void onSuccess() {

						}

						@Override
						public void onLoginCompled(User user) {
							// The one-argument postMessage is used here. The completion callback
							// is the one registered above through setOnTweetPostCompleteListener.
							twitterManager.postMessage(socialObject);
						}

						@Override
						public void onFailed() {
							if (onPostMessageStatusListener != null) {
								getOnPostMessageStatusListener()
								.onMessagePostComplete();
							}
						}
					});
					twitterManager.authorize();
				}
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				// Cancel is reported as completion so that callers waiting on the listener can
				// continue.
				if (onPostMessageStatusListener != null) {
					onPostMessageStatusListener.onMessagePostComplete();
				}
				PostMessageOnFacebookDialog.dismiss();
			}
		});

		PostMessageOnFacebookDialog.show();

	}

	/**
	 * doLoginTwitter copies this listener into the TwitterManager at call time, so a later change
	 * reaches Twitter only on the next login().
	 */
	public void setStateListener(StateListener stateListener) {
		this.stateListener = stateListener;
	}

	public PostMessageStatusListener getOnPostMessageStatusListener() {
		return onPostMessageStatusListener;
	}

	public void setOnPostMessageStatusListener(
			PostMessageStatusListener onPostMessageStatusListener) {
		this.onPostMessageStatusListener = onPostMessageStatusListener;
	}

	/**
	 * callMethod handles FACEBOOK, TWITTER and EMAIL, and login() handles FACEBOOK and TWITTER.
	 */
	public enum SocialNetworkType {
		FACEBOOK, TWITTER, GOOGLE_PLUS, EMAIL, MESSAGING,
	}

	/**
	 * One callback covers success, cancel and failure alike, and no result is passed to it.
	 */
	public interface PostMessageStatusListener {
		void onMessagePostComplete();
	}

	/**
	 * This class implements onSuccess as empty wherever it supplies a listener, and never calls it
	 * itself.
	 */
	public interface StateListener {
		void onSuccess();

		void onLoginCompled(User user);

		void onFailed();
	}

}
