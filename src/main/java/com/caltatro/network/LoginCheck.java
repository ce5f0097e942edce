package com.caltatro.network;

import com.googlecode.androidannotations.annotations.rest.Get;
import com.googlecode.androidannotations.annotations.rest.Rest;
import com.caltatro.network.Model.login;
import com.caltatro.util.Config;

import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * The portal's session check, one method for each portal host the callers tell apart; each asks
 * Config.URL's host.
 */
@Rest(rootUrl = "", converters = { GsonHttpMessageConverter.class })
public interface LoginCheck {

	@Get(Config.LOGINCHECK_PATH)
	login checkSession();

	@Get(Config.LOGINCHECK_PATH)
	login checkSession2();

	@Get(Config.LOGINCHECK_PATH)
	login checkSession3();

	RestTemplate getRestTemplate();

	void setRestTemplate(RestTemplate restTemplate);
}
