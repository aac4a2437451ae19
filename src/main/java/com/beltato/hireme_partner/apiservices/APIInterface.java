/*
 * Retrofit declarations for two POST calls whose arguments are sent as URL query parameters. The
 * paths start with "/", so Retrofit resolves them from the base URL's host root.
 */
package com.beltato.hireme_partner.apiservices;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIInterface {

    @POST("/development/OnDemand/ver5/webservices/1.0.5/index.php/categoryapi/getcategories")
    Call<CategoryRequest> getAllCategory(@Query("api_key") String api_key, @Query("city_id") String city_id);
    @POST("/development/OnDemand/ver5/webservices/tw_sms/index.php")
    Call<ResponseBody> sendOtp(@Query("msg") String msg,@Query("ph") String ph);

}
