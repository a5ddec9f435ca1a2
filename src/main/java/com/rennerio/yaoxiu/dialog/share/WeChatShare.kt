/*
 * Sharing starts in the constructor. The init block passes type to dispatchShare, which maps the
 * values 1 to 4 onto four methods; any other value does nothing. Only shareWebpage sends a
 * request. It creates and registers the WeChat API object on first use, stops with a toast if
 * WeChat is not installed, and sends the share data as a web page link to a chat session.
 */
package com.rennerio.yaoxiu.dialog.share

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.rennerio.frame.utils.ToastUtils

class WeChatShare(private val context: Context, type: Int, shareData: ShareParam) {
    private val typeSession = 1//分享到聊天页面
    private val typeTimeline = 2//分享到朋友圈
    private val typeFavorite = 3//分享到微信收藏
    private val typeOther = 4//分享到其他位置
    /**
     * Created by the first shareWebpage call and reused by later calls on the same instance.
     */
    private var wxApi: IWXAPI? = null

    /**
     * This block must stay below the type constants. Kotlin runs initializers in source order, so
     * placed above them, the constants would still read 0 and no branch would match.
     */
    init {
        dispatchShare(type, shareData)
    }

    private fun dispatchShare(type: Int, shareData: ShareParam) {
        when (type) {
            typeSession -> shareWebpage(shareData)
            typeTimeline -> shareToTimeline(shareData)
            typeFavorite -> shareToFavorite(shareData)
            typeOther->shareToOther(shareData)
        }
    }

    /**
     * 以网页链接形式分享到微信会话
     */
    fun shareWebpage(shareData: ShareParam) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(context, null)
            wxApi?.registerApp("YOUR_WECHAT_APP_ID")
        }
        // If WeChat is missing, a toast is shown and no request is sent.
        if (wxApi == null || !wxApi!!.isWXAppInstalled) {
            ToastUtils.show("请先安装微信")
            return
        }
        val req: SendMessageToWX.Req = SendMessageToWX.Req()
        val webpage: WXWebpageObject = WXWebpageObject()
        val message: WXMediaMessage = WXMediaMessage()
        webpage.webpageUrl = shareData.shareUrl
        message.mediaObject = webpage
        message.title = shareData.shareTitle
        message.description = shareData.shareMessage
        req.message = message
        // The current time in milliseconds tags this request, so its response can be told apart
        // from others.
        req.transaction = System.currentTimeMillis().toString()
        // The chat scene, as opposed to the timeline or favorites scenes.
        req.scene = SendMessageToWX.Req.WXSceneSession
        wxApi?.sendReq(req)
    }

    fun shareToTimeline(shareData: ShareParam) {

    }

    fun shareToFavorite(shareData: ShareParam) {

    }

    fun shareToOther(shareData: ShareParam) {

    }
}
