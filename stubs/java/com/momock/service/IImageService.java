// Stands in for the momock framework's com.momock.service.IImageService (pictures from URLs into views).
package com.momock.service;

import android.widget.ImageView;

public interface IImageService extends IService {
	void bind(String url, ImageView view);
}
