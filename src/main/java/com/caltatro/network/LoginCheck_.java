/*
 * Implements the session check over one RestTemplate. Each check method sends a GET to the base
 * address plus LOGINCHECK_PATH and parses the JSON body into login.
 */
package com.caltatro.network;

import com.caltatro.network.Model.login;
import com.caltatro.util.Config;

import org.springframework.http.HttpMethod;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public final class LoginCheck_
    implements LoginCheck
{

    private RestTemplate restTemplate;
    private String rootUrl;

    public LoginCheck_() {
        restTemplate = new RestTemplate();
        // Gson is added after the default converters. A template set through setRestTemplate
        // brings its own converters and must read JSON itself.
        restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
        rootUrl = Config.URL;
    }

    @Override
    public login checkSession() {
        // With Config.URL as B, the request goes to B/sns/mobile/loginCheck.do. The three methods
        // send identical requests.
        return restTemplate.exchange(rootUrl.concat(Config.LOGINCHECK_PATH), HttpMethod.GET, null, login.class).getBody();
    }

    @Override
    public login checkSession2() {
        return restTemplate.exchange(rootUrl.concat(Config.LOGINCHECK_PATH), HttpMethod.GET, null, login.class).getBody();
    }

    @Override
    public login checkSession3() {
        return restTemplate.exchange(rootUrl.concat(Config.LOGINCHECK_PATH), HttpMethod.GET, null, login.class).getBody();
    }

    @Override
    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    @Override
    public void setRestTemplate(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

}
