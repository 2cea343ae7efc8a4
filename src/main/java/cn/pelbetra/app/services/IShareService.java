/*
 * Contract for opening a share of a title, tip, picture URL and link from a given context.
 */
package cn.pelbetra.app.services;

import android.content.Context;

import com.momock.service.IService;

public interface IShareService extends IService{
	
	void generalShare(Context context, String shareTitle, String shareTip, String sharePicUrl, String shareUrl);

}
