package com.caltatro.network.Model;

/**
 * The portal's session check answer.
 */
public class login {
	public int LoginStatus;
}
