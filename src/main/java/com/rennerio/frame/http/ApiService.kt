package com.rennerio.frame.http

import com.rennerio.frame.bean.*
import com.rennerio.frame.bean.request.*
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The server's API: each call posts its request bean as JSON to a path of its own name.
 */
interface ApiService {
    @POST("getSMS")
    fun getSMS(@Body body: SMSRequestBean): Observable<SMSBean>

    @POST("login")
    fun login(@Body body: LoginRequestBean): Observable<LoginBean>

    @POST("getSdkSign")
    fun getSdkSign(@Body body: SdkSignRequestBean): Observable<SdkSignBean>

    @POST("getUserInfo")
    fun getUserInfo(@Body body: UserInfoRequestBean): Observable<UserInfoBean>

    @POST("updateUserInfo")
    fun updateUserInfo(@Body body: PersonModifyInfoRequestBean): Observable<CommentAddBean>

    @Multipart
    @POST("uploadImg")
    fun uploadImg(@Part("access_token") token: RequestBody, @Part imgFile: MultipartBody.Part): Call<ResponseBody>

    @POST("getUserVideoList")
    fun getUserVideoList(@Body body: UserVideoListRequestBean): Observable<VideoListBean>

    @POST("getUserLikeList")
    fun getUserLikeList(@Body body: UserVideoListRequestBean): Observable<VideoListBean>

    @POST("loadMerchantInfo")
    fun loadMerchantInfo(@Body body: MerchantInfoRequestBean): Observable<MerchantInfoBean>

    @POST("certifyMerchant")
    fun certifyMerchant(@Body body: MerchantCertifyRequestBean): Observable<MerchantCertifyBean>

    @POST("getMerchantList")
    fun getMerchantList(@Body body: MerchantListRequestBean): Observable<MerchantListBean>

    @POST("getBusinessBanner")
    fun getBusinessBanner(@Body body: BusinessBannerRequestBean): Observable<BusinessBannerBean>

    @POST("getVideoListBody")
    fun getVideoListBody(@Body body: VideoListRequestBean): Observable<VideoListBean>

    @POST("followVideoList")
    fun followVideoList(@Body body: VideoFollowRequestBean): Observable<VideoListBean>

    @POST("searchVideoListBody")
    fun searchVideoListBody(@Body body: SearchVideoRequestBean): Observable<VideoListBean>

    @POST("getVideoDetailById")
    fun getVideoDetailById(@Body body: VideoSingleRequestBean): Observable<VideoSingleBean>

    @POST("collectStatus")
    fun collectStatus(@Body body: CollectRequestBean): Observable<CollectBean>

    @POST("getCollectList")
    fun getCollectList(@Body body: CollectListRequestBean): Observable<CollectListBean>

    @POST("praiseVideo")
    fun praiseVideo(@Body body: PraiseVideoRequestBean): Observable<PraiseVideoBean>

    @POST("addVideoPlayRecoder")
    fun addVideoPlayRecoder(@Body body: VideoPlayRecoderRequestBean): Observable<VideoPlayRecoderBean>

    @POST("getCommentList")
    fun getCommentList(@Body body: CommentListRequestBean): Observable<CommentListBean>

    @POST("addComment")
    fun addComment(@Body body: CommentAddRequestBean): Observable<CommentAddBean>

    @POST("likeComment")
    fun likeComment(@Body body: CommentLikeRequestBean): Observable<CommentLikeBean>

    @POST("follow")
    fun follow(@Body body: FollowRequestBean): Observable<FollowBean>

    @POST("getFollowListData")
    fun getFollowListData(@Body body: FollowListRequestBean): Observable<FollowListBean>

    @POST("getMyYFriendListData")
    fun getMyYFriendListData(@Body body: FollowListRequestBean): Observable<FollowListBean>

    @POST("getFanListData")
    fun getFanListData(@Body body: FansListRequestBean): Observable<FansListBean>

    @POST("getMessageListData")
    fun getMessageListData(@Body body: MessageRequestBean): Observable<MessageBean>

    @POST("getSysMessageListData")
    fun getSysMessageListData(@Body body: MessageRequestBean): Observable<SysMessageBean>

    @POST("getReportData")
    fun getReportData(@Body body: ReportRequestBean): Observable<ReportListBean>

    @POST("submitReportData")
    fun submitReportData(@Body body: ReportSubmitRequestBean): Observable<ReportSubmitBean>
}
