/*
 * A user record that holds profile and account values and travels between screens as a Parcelable.
 * Values come from the Session constructor or the setters; the counts, names and flags that
 * constructor does not take start at 0, null or false. Parceling flattens the fields into one int
 * array, one String array and one boolean array. The creator rebuilds a User by reading those
 * arrays back in the same order and assigning each field by its position.
 */
package com.jalbetra.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user or a user shown on a profile. Session keeps a part of it (see Session);
 * Parcelable carries all of it between screens.
 */
public class User implements Parcelable {
	/**
	 * Every int field here must also appear in the int array of writeToParcel and at the matching
	 * index in createFromParcel, or it is lost when the User passes through a Parcel.
	 */
	int id, cityId, stateId, cartCount, shoppingId, notificationCount;
	int followerCount, followingCount, mailBoxCount, sellCount, buyCount;
	/**
	 * The same rule holds for these fourteen Strings, in the order of the String array.
	 */
	String email, userName, firstName, lastName, country, profileImageUrl, averageRating,
			payment_method, memberName, mobile, lastLogin, memberSince, memSubsribe, screenName;
	/**
	 * Four booleans, parceled in the order bank_details_present, socialLogin, rememberMe,
	 * follower.
	 */
	boolean bank_details_present, socialLogin, rememberMe, follower;

	/**
	 * Leaves all fields at their defaults; the parcel creator starts from this and assigns every
	 * field by index.
	 */
	public User() {
	}

	/**
	 * The values Session restores, in the order it passes them.
	 */
	public User(int id, String email, String userName, String firstName, String lastName,
			int cityId, int stateId, String country, String profileImageUrl, String averageRating,
			boolean bank_details_present, int cartCount, int shoppingId, String payment_method,
			int notificationCount) {
		// followerCount, sellCount and the other profile counts, memberName, screenName,
		// socialLogin, rememberMe and follower are not among these arguments and stay 0, null or
		// false.
		this.id = id;
		this.email = email;
		this.userName = userName;
		this.firstName = firstName;
		this.lastName = lastName;
		this.cityId = cityId;
		this.stateId = stateId;
		this.country = country;
		this.profileImageUrl = profileImageUrl;
		this.averageRating = averageRating;
		this.bank_details_present = bank_details_present;
		this.cartCount = cartCount;
		this.shoppingId = shoppingId;
		this.payment_method = payment_method;
		this.notificationCount = notificationCount;
	}

	/**
	 * Helper.checkGuestUser treats an id of -1 as a guest.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getStateId() {
		return stateId;
	}

	public void setStateId(int stateId) {
		this.stateId = stateId;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getProfileImageUrl() {
		return profileImageUrl;
	}

	public void setProfileImageUrl(String profileImageUrl) {
		this.profileImageUrl = profileImageUrl;
	}

	public String getAverageRating() {
		return averageRating;
	}

	public void setAverageRating(String averageRating) {
		this.averageRating = averageRating;
	}

	public boolean isBank_details_present() {
		return bank_details_present;
	}

	public void setBank_details_present(boolean bank_details_present) {
		this.bank_details_present = bank_details_present;
	}

	public int getCartCount() {
		return cartCount;
	}

	public void setCartCount(int cartCount) {
		this.cartCount = cartCount;
	}

	public int getShoppingId() {
		return shoppingId;
	}

	public void setShoppingId(int shoppingId) {
		this.shoppingId = shoppingId;
	}

	public String getPayment_method() {
		return payment_method;
	}

	public void setPayment_method(String payment_method) {
		this.payment_method = payment_method;
	}

	public int getNotificationCount() {
		return notificationCount;
	}

	public void setNotificationCount(int notificationCount) {
		this.notificationCount = notificationCount;
	}

	public boolean isSocialLogin() {
		return socialLogin;
	}

	public void setSocialLogin(boolean socialLogin) {
		this.socialLogin = socialLogin;
	}

	public boolean isRememberMe() {
		return rememberMe;
	}

	public void setRememberMe(boolean rememberMe) {
		this.rememberMe = rememberMe;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(String lastLogin) {
		this.lastLogin = lastLogin;
	}

	public String getMemberSince() {
		return memberSince;
	}

	public void setMemberSince(String memberSince) {
		this.memberSince = memberSince;
	}

	public String getMemSubsribe() {
		return memSubsribe;
	}

	public void setMemSubsribe(String memSubsribe) {
		this.memSubsribe = memSubsribe;
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public int getFollowerCount() {
		return followerCount;
	}

	public void setFollowerCount(int followerCount) {
		this.followerCount = followerCount;
	}

	public int getFollowingCount() {
		return followingCount;
	}

	public void setFollowingCount(int followingCount) {
		this.followingCount = followingCount;
	}

	public int getMailBoxCount() {
		return mailBoxCount;
	}

	public void setMailBoxCount(int mailBoxCount) {
		this.mailBoxCount = mailBoxCount;
	}

	public int getSellCount() {
		return sellCount;
	}

	public void setSellCount(int sellCount) {
		this.sellCount = sellCount;
	}

	public int getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(int buyCount) {
		this.buyCount = buyCount;
	}

	public boolean isFollower() {
		return follower;
	}

	public void setFollower(boolean follower) {
		this.follower = follower;
	}

	/**
	 * Returns 0 because no file descriptors are written into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here is the contract. createFromParcel reads index 0 as id, 1 as cityId, and
		// so on up to 10 as buyCount, so inserting a field in the middle shifts every later value
		// unless the reader changes the same way.
		dest.writeIntArray(new int[] { id, cityId, stateId, cartCount, shoppingId,
				notificationCount, followerCount, followingCount, mailBoxCount, sellCount,
				buyCount });
		// Fourteen Strings, of which s[13] on the reading side is screenName. Adding a new field
		// at the end and reading it at the next index keeps the earlier positions unchanged.
		dest.writeStringArray(new String[] { email, userName, firstName, lastName, country,
				profileImageUrl, averageRating, payment_method, memberName, mobile, lastLogin,
				memberSince, memSubsribe, screenName });
		// Written last, so it must also be read last, since a Parcel is read back in the order it
		// was written.
		dest.writeBooleanArray(new boolean[] { bank_details_present, socialLogin, rememberMe,
				follower });
	}

	/**
	 * Parcelable requires a static field named CREATOR, which is how the framework finds this
	 * factory.
	 */
	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {

		@Override
		public User createFromParcel(Parcel in) {
			User user = new User();
			// The three create calls follow the write order of ints, then Strings, then booleans.
			// Reading them in any other order would interpret one array's bytes as another.
			int[] i = in.createIntArray();
			String[] s = in.createStringArray();
			boolean[] b = in.createBooleanArray();
			// Fields are assigned directly, without the setters. For example, i[5] lands in
			// notificationCount, matching its sixth place in the written array.
			user.id = i[0];
			user.cityId = i[1];
			user.stateId = i[2];
			user.cartCount = i[3];
			user.shoppingId = i[4];
			user.notificationCount = i[5];
			user.followerCount = i[6];
			user.followingCount = i[7];
			user.mailBoxCount = i[8];
			user.sellCount = i[9];
			user.buyCount = i[10];
			user.email = s[0];
			user.userName = s[1];
			user.firstName = s[2];
			user.lastName = s[3];
			user.country = s[4];
			user.profileImageUrl = s[5];
			user.averageRating = s[6];
			user.payment_method = s[7];
			user.memberName = s[8];
			user.mobile = s[9];
			user.lastLogin = s[10];
			user.memberSince = s[11];
			user.memSubsribe = s[12];
			user.screenName = s[13];
			user.bank_details_present = b[0];
			user.socialLogin = b[1];
			user.rememberMe = b[2];
			user.follower = b[3];
			return user;
		}

		@Override
		public User[] newArray(int size) {
			// Returns an array of nulls of the requested size, as the Parcelable contract expects.
			return new User[size];
		}
	};
}
