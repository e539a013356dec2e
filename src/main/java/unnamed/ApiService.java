/*
 * Each method describes one HTTP request: its annotations pick the verb, the path and where each
 * argument goes (query string, form body or multipart parts), and Retrofit builds the
 * implementation at runtime from this interface. Returning an rx Observable needs an RxJava call
 * adapter registered on the Retrofit instance that creates the service. Four endpoints use
 * absolute URLs to a separate directory host and one path starts with a slash, so these five do
 * not follow the base URL the way the others do. The interface holds no state.
 */
package unnamed;

import com.google.gson.JsonObject;

import okhttp3.RequestBody;
import rx.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Retrofit service for the app's server calls. Relative paths resolve against the base URL of the
 * client that creates the service. Every call returns Observable<JsonObject>, so response fields are read
 * by name from the JSON.
 */
public interface ApiService {


    /**
     * Form-encoded POST: with_helpers goes in the request body, and as a primitive int it is
     * always sent, even when 0.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/im/im_contact_list")
    Observable<JsonObject> imContactList (@Field("with_helpers") int withHelpers);

    /**
     * Both ints are always appended, e.g. offset 0 and limit 20 produce ?offset=0&limit=20.
     */
    @GET("api/sky_server_data_app/push/get_message_list")
    Observable<JsonObject> messageList (@Query("offset") int offset,@Query("limit") int limit);

    /**
     * Takes no arguments, so the request carries only what the client itself adds.
     */
    @GET("api/sky_server_data_app/app/check_version")
    Observable<JsonObject> checkVersion ();

    /**
     * Absolute URL, so Retrofit ignores the base URL here and a host change through ServerConfig
     * does not move this call.
     */
    @GET("https://api.vendor.example/epp-hook-api/directory/department_list")
    Observable<JsonObject> departmentList (@Query("department_id") int department_id,@Query("with_helpers") int with_helpers,@Query("with_im") int with_im);

    /**
     * bundle_name is a String and Retrofit leaves it out of the query when null, while the three
     * ints are always sent.
     */
    @GET("api/sky_server_data_app/privilege/my_menu_list")
    Observable<JsonObject> myMenuList (@Query("user_id") int user_id,@Query("app_id") int app_id,
                                       @Query("channel_type") int channel_type,@Query("bundle_name") String bundle_name);

    /**
     * Multipart POST with three RequestBody parts, each keeping its own content type; the third
     * part name embeds a filename, so its Content-Disposition header reads name="file";
     * filename="avatar.png" whatever bytes are sent.
     */
    @Multipart
    @POST("api/sky_server_data_app/upload/image")
    Observable<JsonObject> uploadImage (@Part("source") RequestBody source, @Part("bundle") RequestBody bundle, @Part("file\"; filename=\"avatar.png\"") RequestBody file);

    /**
     * Integer rather than int, so a null user_id drops the parameter from the URL instead of
     * failing on unboxing.
     */
    @GET("api/sky_server_sso_app/sso/addresslist_user")
    Observable<JsonObject> addressListUser (@Query("user_id")Integer user_id);

    /**
     * appid and code are both nullable and each is omitted from the query when null.
     */
    @GET("api/sky_server_data_app/about_me/clients_about_me_info")
    Observable<JsonObject> clientsAboutMeInfo (@Query("appid")Integer appid,@Query("code") String code);

    /**
     * All three parameters are objects, so any of them can be left out by passing null.
     */
    @GET("api/sky_server_data_app/lightapp/get_light_app_info")
    Observable<JsonObject> lightAppInfo (@Query("app_id")Integer app_id,@Query("uuid") String uuid,@Query("has_published") Integer has_published);

    /**
     * user_id is a String here, while most other endpoints in this interface take it as int or
     * Integer.
     */
    @GET("api/sky_server_data_app/im/get_accid_by_userid")
    Observable<JsonObject> accidByUserId (@Query("user_id")String user_id);

    /**
     * A null name is left out of the form body, while with_helpers is always sent.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/im/im_search_contacts")
    Observable<JsonObject> searchContacts (@Field("name")String name,@Field("with_helpers") int with_helpers);

    /**
     * Absolute URL like departmentList; page and both flags are primitive ints and always present.
     */
    @GET("https://api.vendor.example/epp-hook-api/directory/search")
    Observable<JsonObject> directorySearch (@Query("content") String content,@Query("page") int page,
                                            @Query("with_helpers") int with_helpers,@Query("with_im") int with_im);

    /**
     * space_id is an Integer here but a String in fileList and other pan calls; both turn into the
     * same text in the query.
     */
    @GET("api/sky_server_data_app/pan/get_preview_url")
    Observable<JsonObject> previewUrl (@Query("space_type") String space_type,@Query("space_id") Integer space_id,
                                       @Query("pwd") String pwd,@Query("filename") String filename);

    /**
     * jwt and app_key travel in the form body rather than the URL.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/privilege/new_my_workbench")
    Observable<JsonObject> newWorkbench (@Field("jwt") String jwt,@Field("app_key") String app_key);

    /**
     * scheme_type is always sent; token and scheme are dropped from the body when null.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/short_link/make_slink")
    Observable<JsonObject> makeShortLink (@Field("token") String token,@Field("scheme")String scheme,@Field("scheme_type") int scheme_type);


    /**
     * app_list is one string field, so the caller serialises the list before calling.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/privilege/set_my_applist")
    Observable<JsonObject> setAppList (@Field("jwt") String jwt,@Field("app_key")String app_key,@Field("app_list") String app_list);

    /**
     * order_type is a primitive int and is always sent, even as 0.
     */
    @GET("api/sky_server_data_app/pan/get_file_list")
    Observable<JsonObject> fileList (@Query("space_type") String space_type,
                                     @Query("space_id")String space_id,@Query("pwd") String pwd,@Query("order_type") int order_type);

    /**
     * Refresh-token exchange: grant type, client credentials and refresh token all go in the form
     * body, not the URL.
     */
    @FormUrlEncoded
    @POST("api/sky_server_sso_app/oauth/token")
    Observable<JsonObject> oauthToken (@Field("grant_type")String grant_type,@Field("client_id") String client_id,
                                       @Field("client_secret") String client_secret,@Field("refresh_token") String refresh_token);

    /**
     * A POST, while the other pan reads use GET; the search key travels in the form body.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/pan/search")
    Observable<JsonObject> panSearch (@Field("space_type")String space_type,@Field("space_id") String space_id
        ,@Field("pwd")String pwd,@Field("search_key") String search_key,@Field("order_type")int order_type);

    /**
     * filesize is a long, so sizes above 2,147,483,647 bytes fit; the Java parameter is named
     * filesiz but the query key is filesize.
     */
    @GET("api/sky_server_data_app/pan/get_upload_token")
    Observable<JsonObject> uploadToken (@Query("space_type") String space_type,@Query("space_id") String space_id,
                                        @Query("pwd") String pwd,@Query("filename")String filename,@Query("filesize") long filesiz);


    /**
     * Same query as uploadToken plus key; Retrofit URL-encodes each value it appends.
     */
    @GET("api/sky_server_data_app/pan/refresh_upload_token")
    Observable<JsonObject> refreshUploadToken (@Query("space_type") String space_type,@Query("space_id") String space_id,
                                        @Query("pwd") String pwd,@Query("filename")String filename,@Query("filesize") long filesiz
    ,@Query("key")String key);

    /**
     * All five fields are strings and each is left out of the body when null.
     */
    @FormUrlEncoded
    @POST("api/sky_server_sso_app/sso/send_code")
    Observable<JsonObject> sendCode (@Field("username")String username,@Field("bundle_name") String bundle_name,
                                     @Field("channel_type") String channel_type,@Field("msg_type")String msg_type,
                                     @Field("area")String area);

    /**
     * Fifteen form fields, fourteen strings and the Integer passport_type; any one passed as null
     * is left out of the body.
     */
    @FormUrlEncoded
    @POST("api/sky_server_sso_app/sso/login")
    Observable<JsonObject> login (@Field("username")String username,@Field("secode") String secode, @Field("bundle_name") String bundle_name,
                                  @Field("channel_type") String channel_type,@Field("client_id") String client_id,
                                  @Field("udid") String udid,@Field("passport_type") Integer passport_type,
                                  @Field("model") String model,@Field("sys_version") String sys_version,
                                  @Field("resolution")String resolution,@Field("mac")String mac,@Field("imei") String imei,
                                  @Field("unique_id") String unique_id,@Field("random_key") String random_key,@Field("area") String area);


    /**
     * Takes no arguments, like userInfo and myInfo.
     */
    @GET("api/sky_server_data_app/im/get_im_account_info")
    Observable<JsonObject> imAccountInfo ();


    /**
     * Follow is a POST on the same path that unfollowUser calls with DELETE.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/sso/follow")
    Observable<JsonObject> followUser (@Field("user_id")int user_id);

    /**
     * user_id is nullable and dropped from the query when null.
     */
    @GET("api/sky_server_sso_app/sso/user_center")
    Observable<JsonObject> userCenter (@Query("user_id") Integer user_id);

    /**
     * accid is sent as a query string value and URL-encoded by Retrofit.
     */
    @GET("api/sky_server_data_app/im/get_user_info_by_accid")
    Observable<JsonObject> userInfoByAccid (@Query("accid") String accid);

    /**
     * Same four query keys as previewUrl, with space_id again as an Integer.
     */
    @GET("api/sky_server_data_app/pan/get_download_url")
    Observable<JsonObject> downloadUrl (@Query("space_type") String space_type,@Query("space_id") Integer space_id,
                                        @Query("pwd")String pwd,@Query("filename") String filename);


    /**
     * Same two body fields as newWorkbench on a different path.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/privilege/light_app_store")
    Observable<JsonObject> lightAppStore (@Field("jwt") String jwt,@Field("app_key")String app_key);

    /**
     * Three string queries; any null one is omitted.
     */
    @GET("api/sky_server_data_app/pan/space_capacity")
    Observable<JsonObject> spaceCapacity (@Query("space_type")String space_type,@Query("space_id")String space_id,
                                           @Query("pwd") String pwd);

    /**
     * folder_name goes in the form body alongside the usual space fields.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/pan/create_folder")
    Observable<JsonObject> createFolder (@Field("space_type")String space_type,@Field("space_id")String space_id,
                                          @Field("pwd")String pwd,@Field("folder_name") String folder_name);

    /**
     * Five form fields; none is primitive, so each may be omitted by passing null.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/sso/forget_pswd")
    Observable<JsonObject> forgetPassword (@Field("phone")String phone,@Field("secode") String secode,@Field("new_pswd") String new_pswd,
                                           @Field("random_key") String random_key,@Field("area") String area);

    /**
     * Takes no arguments.
     */
    @GET("api/sky_server_data_app/sso/user_info")
    Observable<JsonObject> userInfo ();

    @HTTP(method = "DELETE", path = "api/sky_server_data_app/sso/follow")
    Observable<JsonObject> unfollowUser(@Query("user_id") int user_id);




    /**
     * Absolute URL to the directory host, unaffected by the base URL.
     */
    @GET("https://api.vendor.example/epp-hook-api/directory/get_user_info")
    Observable<JsonObject> directoryUserInfo (@Query("user_id") Integer user_id);

    /**
     * app_id is sent as a String form field.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/code/app_code")
    Observable<JsonObject> appCode (@Field("app_id")String app_id);

    /**
     * The leading slash makes Retrofit resolve this against the host root of the base URL,
     * dropping any path part the base URL has, unlike the other relative paths.
     */
    @FormUrlEncoded
    @POST("/api/sky_server_data_app/push/operate_message")
    Observable<JsonObject> operateMessage (@Field("msg_ids")String msg_ids,@Field("opt")String opt);

    /**
     * Phone, code and random_key all go in the form body.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/sso/change_phone")
    Observable<JsonObject> changePhone (@Field("phone")String phone,@Field("secode")String secode,@Field("random_key")String random_key);

    /**
     * Deletes one file named by filename within the given space.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/pan/delete")
    Observable<JsonObject> deleteFile (@Field("space_type")String space_type,@Field("space_id")String space_id,
                                        @Field("pwd")String pwd,@Field("filename")String filename);

    /**
     * Same fields as deleteFile plus new_filename.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/pan/rename")
    Observable<JsonObject> renameFile (@Field("space_type")String space_type,@Field("space_id")String space_id,
                                        @Field("pwd")String pwd,@Field("filename")String filename,
                                       @Field("new_filename")String new_filename);

    /**
     * Takes no arguments.
     */
    @GET("api/sky_server_sso_app/sso/sms_area")
    Observable<JsonObject> smsArea ();

    /**
     * Same operation name as searchContacts but on the sso path and without with_helpers.
     */
    @FormUrlEncoded
    @POST("api/sky_server_sso_app/sso/search_contacts")
    Observable<JsonObject> searchContactsSso (@Field("name")String name);

    /**
     * Both fields are strings and omitted when null.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/sso/phone_validation")
    Observable<JsonObject> phoneValidation (@Field("phone")String phone,@Field("secode")String secode);

    /**
     * Old and new password travel in the form body, not the URL.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/sso/change_password")
    Observable<JsonObject> changePassword (@Field("old_password")String old_password,
                                           @Field("new_password")String new_password);

    /**
     * fullpath_list is a single string, so the caller serialises the list of paths.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/pan/batch_delete")
    Observable<JsonObject> batchDelete (@Field("space_type")String space_type,@Field("space_id")String space_id,
                                         @Field("pwd")String pwd,@Field("fullpath_list")String fullpath_list);

    /**
     * Single-file move: filename plus the target path new_fullpath.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/pan/move")
    Observable<JsonObject> moveFile (@Field("space_type")String space_type,@Field("space_id")String space_id,
                                     @Field("pwd")String pwd,@Field("filename")String filename,@Field("new_fullpath")String new_fullpath);


    /**
     * Takes no arguments.
     */
    @GET("api/sky_server_sso_app/sso/my_info")
    Observable<JsonObject> myInfo ();

    /**
     * cs_type is a String query value.
     */
    @GET("api/sky_server_data_app/im/get_customer_service_accid")
    Observable<JsonObject> customerServiceAccid (@Query("cs_type") String cs_type);

    /**
     * Both values are strings in the form body.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/command/callback")
    Observable<JsonObject> commandCallback (@Field("command_code")String command_code,@Field("opt_result")String opt_result);

    /**
     * Batch form of moveFile: a serialised fullpath_list and one shared new_fullpath.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/pan/batch_move")
    Observable<JsonObject> batchMove (@Field("space_type")String space_type,@Field("space_id")String space_id,
                                      @Field("pwd")String pwd,@Field("fullpath_list")String fullpath_list,
                                      @Field("new_fullpath")String new_fullpath);

    /**
     * Takes no arguments.
     */
    @GET("api/sky_server_data_app/config/client_const")
    Observable<JsonObject> clientConst ();

    /**
     * data is a single string field, so any structure is encoded by the caller.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/track/user_time")
    Observable<JsonObject> trackUserTime (@Field("data")String data);

    /**
     * Logout is a GET with no arguments.
     */
    @GET("api/sky_server_sso_app/sso/logout")
    Observable<JsonObject> logout ();

    /**
     * basic_info is one string field holding whatever the caller serialised.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/sso/update_user_info")
    Observable<JsonObject> updateUserInfo (@Field("basic_info")String basic_info);

    /**
     * A POST with no parameters, so Retrofit sends an empty request body.
     */
    @POST("api/sky_server_sso_app/sso/get_contacts_list_unlimitedly")
    Observable<JsonObject> contactsListUnlimited ();

    /**
     * app_list is one serialised string, as in setAppList.
     */
    @FormUrlEncoded
    @POST("api/sky_server_data_app/dashboard/set_my_customized_applist")
    Observable<JsonObject> setCustomizedAppList (@Field("app_list")String app_list);

    /**
     * The fourth absolute URL to the directory host.
     */
    @GET("https://api.vendor.example/epp-hook-api/directory/version")
    Observable<JsonObject> directoryVersion ();

    /**
     * uuid is a String query value, omitted when null.
     */
    @GET("api/sky_server_data_app/other/uuid_blacklist")
    Observable<JsonObject> uuidBlacklist (@Query("uuid")String uuid);

    /**
     * Takes no arguments.
     */
    @GET("api/sky_server_data_app/command/get_command")
    Observable<JsonObject> getCommand ();

    /**
     * Same query shape as uuidBlacklist on a different path.
     */
    @GET("api/sky_server_data_app/other/uuid_needupdate")
    Observable<JsonObject> uuidNeedUpdate (@Query("uuid")String uuid);

    /**
     * Takes no arguments.
     */
    @GET("api/sky_server_data_app/config/get_global_env")
    Observable<JsonObject> globalEnv ();

    /**
     * Takes no arguments.
     */
    @GET("api/sky_server_data_app/dashboard/my_dashboard_list")
    Observable<JsonObject> dashboardList ();

    /**
     * Takes no arguments.
     */
    @GET("api/sky_server_data_app/config/switch_show")
    Observable<JsonObject> switchShow ();

}
