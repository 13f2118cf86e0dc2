/*
 * Shows one picture page of a topic: the picture, its caption, a page counter, counts for clothing
 * items, collects, comments and shares, and a tappable marker for each clothing item placed over
 * the picture. The host calls setZhuantiImg, which stores the models and, once the views exist,
 * fills them through setInfo and setCloseOnImg. The stored models then drive the click handlers.
 * collect toggles a flag on the server and mirrors it locally. comment opens a reusable bottom
 * dialog that loads and posts comments. The share dialog hands parameters to ShareSDK and reports
 * each completed share.
 */
package com.valtatix.fragment;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.frame.sdk.async.HttpTaskListener;
import com.frame.sdk.util.DialogUtil;
import com.frame.sdk.util.JSONUtil;
import com.frame.sdk.util.LogUtils;
import com.frame.sdk.util.ScreenUtil;
import com.frame.sdk.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valtatix.R;
import com.valtatix.activity.CloseDetailActivity;
import com.valtatix.activity.ZhuantiCloseActivity;
import com.valtatix.activity.ZhuantiDetailActivity;
import com.valtatix.app.AppApi;
import com.valtatix.model.Comment;
import com.valtatix.model.Zhuanti;
import com.valtatix.model.ZhuantiClose;
import com.valtatix.model.ZhuantiImg;
import com.valtatix.widget.CommentView;
import com.valtatix.widget.ImgCloseView;
import com.valtatix.widget.ShareView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class ZhuantiImgFragment extends BaseFragment {


	TextView tvDesc;
	TextView tvCurrPage;
	TextView tvCollectNum;
	TextView tvCommentNum;
	TextView tvReportNum;
	TextView tvCloseNum;
	TextView tvAllClose;

	ImageView imgClose;

	ImageView imgCollect;

	ImageView imgComment;

	ImageView imgReport;

	LinearLayout llAllClose;
	ImageView imgBg;

	/**
	 * Inflated once and kept when the view is re-created; findViews and setListeners run only on
	 * that first inflation.
	 */
	View rootView;
	/**
	 * Screen size in pixels as reported by ScreenUtil, read on the first marker; zero means not
	 * read yet.
	 */
	int screenW;
	int screenH;
	/**
	 * Set by setZhuantiImg and null until then, which is why most click cases return early when it
	 * is null.
	 */
	ZhuantiImg zhuantiImg;
	Zhuanti zhuanti;
	List<ZhuantiClose> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A cached root may still be attached to the container from an earlier onCreateView, and
		// Android throws if a view that has a parent is added again, so it is detached first.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		} else {
			rootView = inflater.inflate(R.layout.fragment_zhuanti_img,
					container, false);
			findViews();
			setListeners();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page name for analytics; onPause ends the same name, so the two strings must match.
		MobclickAgent.onPageStart("专题内页图片");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("专题内页图片");
	}

	@Override
	void findViews() {

		tvDesc = (TextView) rootView.findViewById(R.id.tv_desc);
		tvCurrPage = (TextView) rootView.findViewById(R.id.tv_curr_page);
		tvCollectNum = (TextView) rootView.findViewById(R.id.tv_collect_num);
		tvCommentNum = (TextView) rootView.findViewById(R.id.tv_comment_num);
		tvReportNum = (TextView) rootView.findViewById(R.id.tv_report_num);
		tvCloseNum = (TextView) rootView.findViewById(R.id.tv_close_num);
		tvAllClose = (TextView) rootView.findViewById(R.id.tv_all_close);
		imgClose = (ImageView) rootView.findViewById(R.id.img_close);

		imgCollect = (ImageView) rootView.findViewById(R.id.img_collect);

		imgComment = (ImageView) rootView.findViewById(R.id.img_comment);

		imgReport = (ImageView) rootView.findViewById(R.id.img_report);

		llAllClose = (LinearLayout) rootView.findViewById(R.id.ll_all_close);
		imgBg = (ImageView) rootView.findViewById(R.id.img_bg);
	}

	@Override
	void setContents() {

	}

	/**
	 * Stores the page data and fills the views; it may be called before onCreateView, in which
	 * case it only schedules itself.
	 */
	public void setZhuantiImg(final int currPage, final int countPage,
			final Zhuanti zhuanti, final ZhuantiImg zhuantiImg,
			final List<ZhuantiClose> list) {

		this.zhuantiImg = zhuantiImg;
		this.zhuanti = zhuanti;
		this.list = list;

		// Views not created yet: retry shortly
		if (imgBg == null) {
			// Each retry captures the same arguments and checks again, so the call repeats after
			// each 300 delay until findViews has assigned imgBg.
			post(new Runnable() {
				
				@Override
				public void run() {

					setZhuantiImg(currPage, countPage, zhuanti, zhuantiImg, list);
				}
			}, 300);
			
			return;
		}
		// Example: currPage 2 and countPage 7 show "2/7"; no range check is done here.
		tvCurrPage.setText(currPage + "/" + countPage);

		setInfo();
	}

	/**
	 * An empty URI and a failed load both show the same default drawable; loaded pictures are
	 * cached in memory and on disk.
	 */
	void setInfo() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.two_zhuanti_img_default)
				.showImageOnFail(R.drawable.two_zhuanti_img_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
		ImageLoader.getInstance().displayImage(zhuantiImg.peUrlLink, imgBg,
				options);

		tvDesc.setText(zhuantiImg.peTitle);

		// Numbers become text by concatenation with an empty string; the clothing count comes from
		// the topic, the other three from this picture.
		tvCloseNum.setText("" + zhuanti.peClothCount);
		tvCollectNum.setText("" + zhuantiImg.peCollectCount);
		tvCommentNum.setText("" + zhuantiImg.peCommentCount);
		tvReportNum.setText("" + zhuantiImg.peShareCount);

		// A flag equal to 1 means set; any other value shows the unset icon.
		if (zhuantiImg.isCollect == 1)
			imgCollect.setImageResource(R.drawable.two_zhuanti_img_collect);
		else
			imgCollect.setImageResource(R.drawable.two_zhuanti_img_uncollect);

		if (zhuantiImg.isComment == 1)
			imgComment.setImageResource(R.drawable.two_zhuanti_img_comment);
		else
			imgComment.setImageResource(R.drawable.two_zhuanti_img_uncomment);

		setCloseOnImg();
	}

	/**
	 * Adds one ImgCloseView per item in list over the picture; tapping a marker opens
	 * CloseDetailActivity with that item's id under "closeId".
	 */
	void setCloseOnImg() {

		for (final ZhuantiClose zc : list) {
			ImgCloseView imgCloseView = new ImgCloseView(getActivity());
			imgCloseView.setData(zc);
			imgCloseView
					.setImgCloseViewListener(new ImgCloseView.ImgCloseViewListener() {

						@Override
						public void click() {
							Intent intent = new Intent(getActivity(),
									CloseDetailActivity.class);
							intent.putExtra("closeId", zc.peClothId);
							startActivity(intent);
						}
					});

			// RelativeLayout params are needed because the marker is added to rootView cast to
			// RelativeLayout, so the layout's root must be one, and the margins act as offsets
			// from its top-left corner; when the view carries no params, WRAP_CONTENT ones are
			// made.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgCloseView
					.getLayoutParams();
			LogUtils.i("setImgClose lp==" + lp);
			if (lp == null)
				lp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

			// Screen size is read once and reused for every later marker.
			if (screenW == 0) {
				screenW = ScreenUtil.getScreenWidth(getActivity());
				screenH = ScreenUtil.getScreenHeight(getActivity());
			}
			// Scale the item position from image coordinates to screen coordinates
			lp.leftMargin = screenW * zc.peXPosition / zhuantiImg.peImgW;
			// Same scaling vertically, against the full screen height and the image height.
			lp.topMargin = screenH * zc.peYPosition / zhuantiImg.peImgH;
			
			LogUtils.i("setImgClose leftMargin=" + lp.leftMargin
					+ ",topMargin=" + lp.topMargin
					+",w="+	lp.width+",h="+lp.height);

			((RelativeLayout) rootView).addView(imgCloseView, lp);
		}

	}

	@Override
	void setListeners() {
		// All five views share one listener, which dispatches on view id.
		imgClose.setOnClickListener(onClickListener);
		imgCollect.setOnClickListener(onClickListener);
		imgReport.setOnClickListener(onClickListener);
		imgComment.setOnClickListener(onClickListener);
		tvAllClose.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img_collect:
				// A tap that ScreenUtil judges too close to the previous one is dropped, so a
				// second toggle request is not sent right behind the first.
				if (zhuantiImg == null||ScreenUtil.isFastDoubleClick())
					return;
				collect();
				break;
			case R.id.img_comment:
				if (zhuantiImg == null)
					return;
				comment();
				break;
			case R.id.img_report:
				if (zhuantiImg == null)
					return;
				showShareDialog();
				break;
			// The cast assumes the host is ZhuantiDetailActivity; any other host would throw
			// ClassCastException.
			case R.id.img_close:
				((ZhuantiDetailActivity) getActivity()).close();
				break;
			case R.id.tv_all_close:
				if (zhuantiImg == null)
					return;
				Intent intent = new Intent(getActivity(),
						ZhuantiCloseActivity.class);
				// zhuanti is set together with zhuantiImg in setZhuantiImg, so the zhuantiImg
				// check also covers it.
				intent.putExtra("zhuantiId", zhuanti.peTopicId);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Sends the opposite of the current flag (1 to collect, 0 to uncollect), computed before the
	 * callback flips the local value.
	 */
	void collect() {
		AppApi.getInstance().collectTopicPIc(new HttpTaskListener() {

			@Override
			public void onSuccess(Object resMsg) {
				// Local state changes only after the server confirms. Example: isCollect 0 and
				// count 5 send 1; on success isCollect becomes 1 and the count shows 6.
				if (zhuantiImg.isCollect == 1)
					zhuantiImg.isCollect = 0;
				else
					zhuantiImg.isCollect = 1;
				if (zhuantiImg.isCollect == 1) {
					imgCollect
							.setImageResource(R.drawable.two_zhuanti_img_collect);
					zhuantiImg.peCollectCount++;
					tvCollectNum.setText("" + zhuantiImg.peCollectCount);

				} else {
					imgCollect
							.setImageResource(R.drawable.two_zhuanti_img_uncollect);
					zhuantiImg.peCollectCount--;
					tvCollectNum.setText("" + zhuantiImg.peCollectCount);
				}

			}

			@Override
			public void onError(int errCode, String errMsg) {
				// On failure the flag and count stay as they were.
				ToastUtil.showToast(getActivity(), errMsg);
			}
		}, zhuantiImg.peTopicPicId, zhuantiImg.isCollect == 1 ? 0 : 1);
	}

	/**
	 * Latest text submitted through the dialog; commitComment sends it.
	 */
	String commentContent;

	CommentView commentView;
	List<Comment> commentList;

	/**
	 * Created on the first comment() call and kept, so later calls just show it again with its
	 * loaded comments.
	 */
	Dialog commentDialog;

	void comment() {
		if (commentDialog == null) {
			commentView = new CommentView(getActivity());
			commentDialog = DialogUtil.showDialogBottom(getActivity(),
					commentView, 0.3f);

			// Comments are fetched only when the dialog is first built; after that they reload
			// only after a successful post.
			getComment();

			commentView
					.setCommentViewListener(new CommentView.CommentViewListener() {

						@Override
						public void comment(String content) {
							commentContent = content;
							// Whitespace-only input is rejected with a toast and nothing is sent.
							if (TextUtils.isEmpty(commentContent.trim())) {
								ToastUtil.showToast(getActivity(), "请输入评论内容");
							} else {
								commitComment();
							}
						}

						@Override
						public void close() {
							if (commentDialog != null) {
								// dismiss hides the dialog but keeps it for the next comment()
								// call.
								commentDialog.dismiss();
							}
						}
					});
		} else {
			commentDialog.show();
		}
	}

	private void getComment() {
		AppApi.getInstance().getCommentTopic(new HttpTaskListener() {

			@Override
			public void onSuccess(Object resMsg) {
				// The response text is parsed into Comment objects for the view; on error the
				// message is shown inside the view instead.
				commentList = JSONUtil.getJsonList(resMsg.toString(),
						Comment.class);
				commentView.setData(commentList);
			}

			@Override
			public void onError(int errCode, String errMsg) {
				commentView.setError(
						errMsg);
			}
		}, zhuantiImg.peTopicPicId);
	}

	private void commitComment() {
		AppApi.getInstance().commentTopicPic(new HttpTaskListener() {

			@Override
			public void onSuccess(Object resMsg) {
				// After a post succeeds: hide the keyboard, clear the input, reload the list, then
				// mark the picture as commented and raise the count by one.
				ScreenUtil.hideInput(getActivity(), commentView);
				ToastUtil.showToast(getActivity(), "评论成功~");
				commentView.clearText();
				getComment();

				zhuantiImg.isComment = 1;
				imgComment.setImageResource(R.drawable.two_zhuanti_img_comment);
				zhuantiImg.peCommentCount++;
				tvCommentNum.setText("" + zhuantiImg.peCommentCount);
			}

			@Override
			public void onError(int errCode, String errMsg) {
				ToastUtil.showToast(getActivity(), errMsg);
			}
		}, zhuantiImg.peTopicPicId, commentContent);
	}

	/**
	 * A new ShareView and dialog are built on every call; initSDK runs before share looks up any
	 * platform.
	 */
	private void showShareDialog() {
		final ShareView view = new ShareView(getActivity());
		final Dialog shareDialog = DialogUtil.showDialogBottom(getActivity(),
				view, 0.3f);
		ShareSDK.initSDK(getActivity());
		view.setShareViewListener(new ShareView.ShareViewListener() {

			@Override
			public void clickQQ() {
				// QQ gets the topic title, the page link on that title and the picture URL.
				QQ.ShareParams sp = new QQ.ShareParams();
				sp.setTitle(zhuanti.peTitle);
				sp.setTitleUrl(zhuantiImg.peUrl);
				sp.setImageUrl(zhuantiImg.peUrlLink);

				sp.setSite("优衣橱");
				sp.setSiteUrl("http://www.wardrobe.example");
				share(shareDialog, QQ.NAME, sp);

			}

			@Override
			public void clickCopy() {
				shareDialog.dismiss();
				ClipboardManager cmb = (ClipboardManager) getActivity()
						.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(zhuantiImg.peUrl);
				ToastUtil.showToast(getActivity(), "该页面网址链接已复制到剪切板~");
			}

			@Override
			public void clickSinaWeibo() {

				// Sina Weibo is sent plain text: the topic title, a line break and the page URL.
				SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
				sp.setText(zhuanti.peTitle + " \n" + zhuantiImg.peUrl);
				sp.setShareType(Platform.SHARE_TEXT);
				share(shareDialog, SinaWeibo.NAME, sp);
			}

			@Override
			public void clickWechat() {
				// WeChat gets a webpage card with title, brief, picture and link.
				Wechat.ShareParams sp = new Wechat.ShareParams();
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setTitle(zhuanti.peTitle);
				sp.setText(zhuanti.peBrief);
				sp.setImageUrl(zhuantiImg.peUrlLink);

				sp.setUrl(zhuantiImg.peUrl);
				share(shareDialog, Wechat.NAME, sp);
			}
		});
	}

	/**
	 * Dismisses the picker and starts the share; the listener hears the result later.
	 */
	private void share(Dialog shareDialog, final String platformName,
			final Platform.ShareParams sp) {
		shareDialog.dismiss();
		Platform p = ShareSDK.getPlatform(platformName);
		p.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				throwable.printStackTrace();
				ToastUtil.showToast(getActivity(), "分享错误");
				LogUtils.i("分享错误");
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> result) {
				LogUtils.i("分享成功");

				// Only a completed share raises the local count and reports to the server; errors
				// and cancels leave both alone.
				zhuantiImg.peShareCount++;
				tvReportNum.setText("" + zhuantiImg.peShareCount);
				shareSuccess(platformName);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				LogUtils.i("分享取消");
			}
		});
		p.share(sp);
	}

	/**
	 * Reports the platform name for this picture; the null listener means the response is ignored.
	 */
	void shareSuccess(String platformName) {
		AppApi.getInstance().shareTopic(null, zhuantiImg.peTopicPicId,
				platformName);
	}

}
