/*
 * Abstract callback for server replies. Subclasses must supply onSuccess. By default, onFail turns
 * the reply's code into a fixed toast through the app instance, and only when isShowErrorMsg is
 * true. Each local error code has its own text.
 */
package com.dalmevex.mall.commercialapp.listener;

import com.dalmevex.mall.commercialapp.NurseApp;
import com.dalmevex.mall.commercialapp.model.resultModels.ResultModel;
import com.dalmevex.mall.commercialapp.utils.ConstantUtils;
import com.dalmevex.mall.commercialapp.utils.StringUtils;

/**
 * 服务器返回的消息监听
 */
public abstract class BaseListener
{
	private boolean isShowErrorMsg = true;

	public abstract void onSuccess(Object obj);

	public void onFail(ResultModel result)
	{
		if (isShowErrorMsg)
		{
			if (result.getCode() == ConstantUtils.LOCAL_ERROR_CODE_NETERROR) // 网络异常
			{
				NurseApp.getInstance().showToast("网络异常");
			}
			else if (result.getCode() == ConstantUtils.LOCAL_ERROR_CODE_FILEEXIST) // 文件不存在
			{
				NurseApp.getInstance().showToast("文件不存在");
			}
			else if (result.getCode() == ConstantUtils.LOCAL_ERROR_CODE_ABNORMAL) // 服务器异常1
			{
				NurseApp.getInstance().showToast("服务器异常1");
			}
			else if (result.getCode() == ConstantUtils.LOCAL_ERROR_CODE) // 未知异常
			{
				NurseApp.getInstance().showToast("未知异常");
			}
			else
			{
				// Any other code shows the server's own message, or a fixed fallback text when
				// that message is empty or missing.
				NurseApp.getInstance().showToast(StringUtils.isEmpty(result.getMsg()) ? "服务器异常2" : result.getMsg());
			}
		}
	}
}
