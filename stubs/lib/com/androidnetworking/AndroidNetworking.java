// Stand-in for com.androidnetworking.AndroidNetworking (Fast Android Networking): the request entry points.
package com.androidnetworking;

public class AndroidNetworking {

    public static ANRequest.Builder get(String url) {
        return new ANRequest.Builder(url, false);
    }

    public static ANRequest.Builder post(String url) {
        return new ANRequest.Builder(url, true);
    }
}
