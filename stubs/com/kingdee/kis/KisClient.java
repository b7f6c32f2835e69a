package com.kingdee.kis;

/**
 * Stand-in for the Kingdee KIS accounting client (金蝶KIS), the desktop host program that the
 * practical part of an exam hands the student to. The real client can't be had here; this class
 * only gives the address that starts it on a host, for an account set and a user.
 */
public final class KisClient {

	private KisClient() {
	}

	/**
	 * @param host    the machine the client runs against (the exam server)
	 * @param account the account set (database) the student works in
	 * @param user    the student's login in the client
	 * @return kis://host/account?user=user
	 */
	public static String launchUri(String host, String account, String user) {
		return "kis://" + host + "/" + account + "?user=" + user;
	}
}
