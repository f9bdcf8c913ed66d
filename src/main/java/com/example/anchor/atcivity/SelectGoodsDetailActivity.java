/*
 * Shows one goods item to an anchor user and lets them pick a specification and add it to their
 * selection. The launching Intent carries either the details as JSON under "info" or only an id
 * under "id". With JSON, initData draws the cached data through loadGoodsInfo and then refreshes
 * it through getGoodsInfo, which calls loadGoodsInfo again. With an id, the screen fills only when
 * the response arrives. The fields goodsDetails and goodsInfo are shared by almost every handler.
 * Scrolling lazily starts the promo video, tabs scroll to sections, and the add button runs
 * showGoodsStockDialog and then updateSelectGoods.
 */
package com.example.anchor.atcivity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.anchor.R;
import com.example.anchor.dialog.SelectGoodsSpecDialog;
import com.belvitro.base.ActivityRouter;
import com.belvitro.base.App;
import com.belvitro.base.BaseActivity;
import com.belvitro.base.event.AnchorEvent;
import com.belvitro.base.event.ClosedEvent;
import com.belvitro.base.http.AnchorHttpHelper;
import com.belvitro.base.http.MallHttpHelper;
import com.belvitro.base.http.RxSubscriber;
import com.belvitro.base.managers.ConfigManager;
import com.belvitro.base.managers.ObjectBoxManager;
import com.belvitro.base.managers.ReportManager;
import com.belvitro.base.managers.ShareDialogManager;
import com.belvitro.base.managers.UserManager;
import com.belvitro.base.model.anchor.SampleIdsInfo;
import com.belvitro.base.model.coupon.CouponDetails;
import com.belvitro.base.model.coupon.CouponIndexs;
import com.belvitro.base.model.goods.CommentsRsp;
import com.belvitro.base.model.goods.CreazyGroupBean;
import com.belvitro.base.model.goods.GoodsDetails;
import com.belvitro.base.model.goods.GoodsDetailsReq;
import com.belvitro.base.model.goods.GoodsInfo;
import com.belvitro.base.model.goods.GoodsParam;
import com.belvitro.base.model.goods.GoodsSpecificationStock;
import com.belvitro.base.utils.ImageLoader;
import com.belvitro.base.utils.Logs;
import com.belvitro.base.utils.ObjUtils;
import com.belvitro.base.utils.ScreenUtils;
import com.belvitro.base.utils.StringUtils;
import com.belvitro.base.utils.ToastUtil;
import com.belvitro.base.widget.RatingBar;
import com.belvitro.base.widget.imagepager.ImageViewPager;
import com.belvitro.mall.activity.GoodsAllCommentsActivity;
import com.belvitro.mall.activity.GoodsParamsActivity;
import com.belvitro.mall.activity.GoodsServicesActivity;
import com.belvitro.mall.activity.HomePageActivity;
import com.belvitro.mall.activity.ShopActivity;
import com.belvitro.mall.adapter.CommentImageAdapter;
import com.belvitro.mall.adapter.MatchGoodsAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Each public method taking a single View has the signature Android requires for an XML onClick
 * handler; none of them is registered in code here.
 */
public class SelectGoodsDetailActivity extends BaseActivity {
	//数据
	private GoodsInfo goodsInfo;
	/**
	 * Full details for the item; replaced by the first element of each getGoodsInfo response.
	 */
	private GoodsDetails goodsDetails;
	/**
	 * Shop goods id, not the plain goods id; used for reporting and sharing. It stays 0 when the
	 * Intent carries neither JSON nor an id.
	 */
	private long goodsId;
	/**
	 * Stays -1 when the "joinStatus" extra is absent, as with the id-only start overload.
	 */
	private int mJoinStatus = -1;
	private boolean isMyShan;

	private MediaPlayer player;
	private MediaController mediaController;
	/**
	 * Scroll threshold in pixels for starting the video; 0 means it has not been measured yet.
	 */
	private int videoPosition = 0;

	/**
	 * Coupons from the latest successful coupon-details response, including an empty list.
	 */
	private List<CouponDetails> couponDetails;

	//视图
	private ScrollView scrollView;
	private ImageView followImg;
	private ImageViewPager imageViewPager;
	private TextView brokerageTv;
	private TextView priceTv;
	private TextView titleTv;
	private LinearLayout mGoodsDetailSelectedLl;
	private TextView selectedTv;
	private TextView shipAddrTv;
	private TextView shipTv;
	private TextView serviceTv;
	private TextView paramTv;
	private VideoView videoView;
	private ImageView videoCoverImg;
	private TextView tvShopownerSaid;
	private TextView commentsNumTv;
	private TextView detailTv;
	private LinearLayout commentLl, descLl, matchLl;
	private RecyclerView matchListView;
	private RatingBar shopRatingBar;
	/**
	 * Free-shipping icon; visible only when goodsInfo.isFreeShip() is true.
	 */
	private ImageView ImgShip;

	//标签->for float tab
	private View selectedFlag, selectedView;
	private TextView followTv;

	/**
	 * Hidden together with the spec row for merchant clients.
	 */
	private View mSelectedGrayView;

	/**
	 * Read from the "idsInfo" extra. Only the SampleIdsInfo start overload supplies it, and
	 * showGoodsStockDialog does nothing without it.
	 */
	private SampleIdsInfo idsInfo;
	private SelectGoodsSpecDialog goodsSpecDialog;
	private GoodsSpecificationStock selectedStock;

	/**
	 * Resolves to the int overload, so no idsInfo is attached.
	 */
	public static void start(Context context, GoodsDetails details) {
		start(context, details, -1);
	}

	/**
	 * The only entry point that passes idsInfo, which the add-to-selection flow needs; it also
	 * puts joinStatus -1 explicitly.
	 */
	public static void start(Context context, GoodsDetails details, SampleIdsInfo idsInfo) {
		Intent intent = new Intent(context, SelectGoodsDetailActivity.class);
		intent.putExtra("info", ObjUtils.obj2Json(details));
		intent.putExtra("idsInfo", idsInfo);
		intent.putExtra("joinStatus", -1);
		context.startActivity(intent);
	}

	/**
	 * Details travel as JSON under "info"; initData parses them back with ObjUtils.json2Obj.
	 */
	public static void start(Context context, GoodsDetails details, int joinStatus) {
		Intent intent = new Intent(context, SelectGoodsDetailActivity.class);
		intent.putExtra("info", ObjUtils.obj2Json(details));
		intent.putExtra("joinStatus", joinStatus);
		context.startActivity(intent);
	}

	/**
	 * With only an id, initData takes its else branch and nothing is drawn until the details
	 * request succeeds.
	 */
	public static void start(Context context, long goodsId) {
		Intent intent = new Intent(context, SelectGoodsDetailActivity.class);
		intent.putExtra("id", goodsId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full screen is enabled before the layout is inflated.
		super.enableFullScreen();
		setContentView(R.layout.anchor_activity_goods_detail);
		initView();
	}

	/**
	 * Binds views using mall-module ids inside the anchor layout, then calls initData. Loading
	 * therefore starts within onCreate, after every field it touches is bound.
	 */
	private void initView() {
		scrollView = findViewById(com.belvitro.mall.R.id.goods_detail_scrollView);
		// Every scroll change passes the current scrollY to handlerScrollPosition, which measures,
		// lazily starts and pauses the video.
		scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {
				handlerScrollPosition(scrollView.getScrollY());
			}
		});
		followImg = findViewById(com.belvitro.mall.R.id.goods_detail_followImg);
		imageViewPager = findViewById(com.belvitro.mall.R.id.goods_detail_imageViewPager);
		brokerageTv = findViewById(com.belvitro.mall.R.id.goods_detail_brokerageTv);
		priceTv = findViewById(com.belvitro.mall.R.id.goods_detail_priceTv);
		titleTv = findViewById(com.belvitro.mall.R.id.goods_detail_titleTv);
		mSelectedGrayView = findViewById(com.belvitro.mall.R.id.selected_gray_view);
		mGoodsDetailSelectedLl = findViewById(com.belvitro.mall.R.id.goods_detail_selected_ll);
		selectedTv = findViewById(com.belvitro.mall.R.id.goods_detail_selectedTv);
		shipAddrTv = findViewById(com.belvitro.mall.R.id.goods_detail_shipAddrTv);
		shipTv = findViewById(com.belvitro.mall.R.id.goods_detail_shipTv);
		serviceTv = findViewById(com.belvitro.mall.R.id.goods_detail_serviceTv);
		paramTv = findViewById(com.belvitro.mall.R.id.goods_detail_paramsTv);
		videoView = findViewById(com.belvitro.mall.R.id.goods_detail_videoView);
		videoCoverImg = findViewById(com.belvitro.mall.R.id.goods_detail_videoCoverImg);
		tvShopownerSaid = findViewById(com.belvitro.mall.R.id.tv_shopownerSaid);
		commentsNumTv = findViewById(com.belvitro.mall.R.id.goods_detail_commentsNum);
		detailTv = findViewById(com.belvitro.mall.R.id.goods_detail_detailTv);
		commentLl = findViewById(com.belvitro.mall.R.id.goods_detail_commentLl);
		descLl = findViewById(com.belvitro.mall.R.id.goods_detail_descLl);
		matchLl = findViewById(com.belvitro.mall.R.id.goods_detail_matchLl);
		matchListView = findViewById(com.belvitro.mall.R.id.goods_detail_matchListView);
		// Matching goods are laid out in two columns.
		matchListView.setLayoutManager(new GridLayoutManager(this, 2));
		ImgShip = findViewById(com.belvitro.mall.R.id.img_ship);
		shopRatingBar = findViewById(com.belvitro.mall.R.id.goods_detail_ratingBar);
		// The add button opens the spec dialog, which checks login before anything else.
		findViewById(R.id.tv_add_sam).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showGoodsStockDialog();
			}
		});
		// Losing focus pauses the video, which also stores the position so startVideo can resume
		// from it.
		videoView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) pauseVideo();
			}
		});
		// Runs last because it writes to the views bound above.
		initData();
	}

	/**
	 * Toggles following of the shop owner. The local ObjectBoxManager record decides whether to
	 * follow or unfollow, and that record and the icon change only after the server call succeeds.
	 * goodsInfo must already be set.
	 */
	public void follow(View view) {
		if (!UserManager.getInstance().isLogin()) {
			ActivityRouter.toLogin();
			return;
		}
		// The loading indicator is dismissed in both callbacks of whichever request is sent.
		showLoading();
		if (ObjectBoxManager.getInstance().isFollowed(goodsInfo.getShopownerUserId())) {
			MallHttpHelper.getInstance().unFollow(goodsInfo.getShopownerUserId(), new RxSubscriber<String>(){
				@Override
				public void onSucc(String s) {
					dismissLoading();
					toast(com.belvitro.mall.R.string.submit_succ);
					ObjectBoxManager.getInstance().unFollow(goodsInfo.getShopownerUserId());
					followImg.setImageResource(com.belvitro.mall.R.mipmap.mall_add_flow);
				}

				@Override
				public void onErr(Throwable e) {
					dismissLoading();
					toast(e.getMessage());
				}
			});
		} else {
			MallHttpHelper.getInstance().follow(goodsInfo.getShopownerUserId(), new RxSubscriber<String>(){
				@Override
				public void onSucc(String s) {
					dismissLoading();
					toast(com.belvitro.mall.R.string.submit_succ);
					ObjectBoxManager.getInstance().follow(goodsInfo.getShopownerUserId());
					followImg.setImageResource(com.belvitro.mall.R.mipmap.mall_cut_flow);
				}

				@Override
				public void onErr(Throwable e) {
					dismissLoading();
					toast(e.getMessage());
				}
			});
		}
	}

	public void toHomePage(View view) {
		HomePageActivity.start(this, goodsInfo.getShopownerUserId());
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		// Read outside the bundle check and null when the extra is missing.
		idsInfo = (SampleIdsInfo) getIntent().getSerializableExtra("idsInfo");
		if (bundle != null) {
			String str = bundle.getString("info");
			long sourceUserId = bundle.getLong("sourceUserId", 0);
			// isMyShan is set only for a positive sourceUserId that differs from the current
			// user's id.
			if (sourceUserId > 0 && UserManager.getInstance().getUserId() != sourceUserId) {
				isMyShan = true;   //分享
			}
			if (StringUtils.isNotEmpty(str)) {
				goodsDetails = ObjUtils.json2Obj(str, GoodsDetails.class);

				final List<Long> GoodsIdList = new ArrayList<>();

				if (goodsDetails != null && goodsDetails.getResGoodsInfo() != null) {
					GoodsIdList.add(goodsDetails.getResGoodsInfo().getGoodsId());
				}

				if (goodsDetails != null) {
					goodsInfo = goodsDetails.getResGoodsInfo();
					if (goodsInfo != null) {
						// goodsId takes the shop goods id, matching what getGoodsInfo and
						// reporting use.
						goodsId = goodsInfo.getShopGoodsId();
						// Cached data is drawn first and then refreshed. Coupons are fetched here
						// because goodsInfo is already non-null, so the refresh callback skips its
						// own coupon fetch.
						loadGoodsInfo();
						getGoodsInfo(goodsInfo.getShopGoodsId());
						getCouponIds(goodsInfo.getShopGoodsId(), goodsInfo.getShopownerUserId());
					}
				}
			} else {
				// Id path: goodsInfo stays null until the response arrives, so getGoodsInfo's
				// success handler fetches the coupons.
				goodsId = bundle.getLong("id");
				final List<Long> GoodsIdList = new ArrayList<>();
				GoodsIdList.add(goodsId);
				getGoodsInfo(goodsId);
			}
			mJoinStatus = bundle.getInt("joinStatus", -1);
		}
		// Merchant clients never see the spec row, and initSpecTv leaves it hidden.
		if (UserManager.getInstance().isMerchantClient()) {
			mSelectedGrayView.setVisibility(View.GONE);
			mGoodsDetailSelectedLl.setVisibility(View.GONE);
		}
		// Selects the first tab and scrolls to the top on entry.
		onGoodsClicked(findViewById(com.belvitro.mall.R.id.goods_detail_goods));
		// On a bundle with neither path the reported id is "0".
		ReportManager.report(ReportManager.REPORT_GOODS_DETAILS, goodsId + "");
	}

	/**
	 * Each tab handler marks its tab and scrolls so the top of its section, measured by getTop(),
	 * reaches the top of the scroll view.
	 */
	public void onGoodsClicked(View view) {
		onTabClicked(view, com.belvitro.mall.R.id.goods_detail_flag1);
		scrollView.smoothScrollTo(0, 0);
	}

	public void onEvaluateClicked(View view) {
		onTabClicked(view, com.belvitro.mall.R.id.goods_detail_flag2);
		scrollView.smoothScrollTo(0, commentLl.getTop());
	}

	public void onCollocationClicked(View view) {
		onTabClicked(view, com.belvitro.mall.R.id.goods_detail_flag3);
		scrollView.smoothScrollTo(0, matchLl.getTop());
	}

	public void onDetailClicked(View view) {
		onTabClicked(view, com.belvitro.mall.R.id.goods_detail_flag4);
		scrollView.smoothScrollTo(0, descLl.getTop());
	}

	/**
	 * Deselects the previous tab and hides its flag before showing the new one. The null check
	 * covers the first call from initData.
	 */
	private void onTabClicked(View view, int flagId) {
		if (selectedView != null) {
			selectedView.setSelected(false);
			selectedFlag.setVisibility(View.INVISIBLE);
		}
		selectedView = view;
		selectedView.setSelected(true);
		selectedFlag = findViewById(flagId);
		selectedFlag.setVisibility(View.VISIBLE);
	}

	public void share(View view) {
		ShareDialogManager.showShareDialog(this, goodsInfo, goodsId);
	}

	/**
	 * Needs both goodsDetails and goodsInfo to be non-null and may run twice, once for cached data
	 * and once for fresh data. Each run rewrites every section, so the second run replaces the
	 * first.
	 */
	private void loadGoodsInfo() {
		if (ObjectBoxManager.getInstance().isFollowed(goodsInfo.getShopownerUserId())) {
			followImg.setImageResource(com.belvitro.mall.R.mipmap.mall_cut_flow);
		} else {
			followImg.setImageResource(com.belvitro.mall.R.mipmap.mall_add_flow);
		}
		// The first spec's values are shown as the default selection text.
		if (!goodsDetails.getResGoodsSpecificationStockList().isEmpty()) {
			initSpecTv(goodsDetails.getResGoodsSpecificationStockList().get(0).getSpecificationValues());
		}
		priceTv.setText(StringUtils.getMoney(goodsInfo.getFloorPrice()));
		titleTv.setText(goodsInfo.getName());
		if (StringUtils.isNotEmpty(goodsInfo.getShippingAddress())) {
			shipAddrTv.setText(goodsInfo.getShippingAddress());
		}
		// For free shipping the cost template is filled with an empty string; otherwise it gets
		// the formatted transport cost.
		if (goodsInfo.isFreeShip()) {
			shipTv.setText(String.format(getString(com.belvitro.mall.R.string.mall_ship_cost), ""));
			ImgShip.setVisibility(View.VISIBLE);
		} else {
			ImgShip.setVisibility(View.GONE);
			shipTv.setText(String.format(getString(com.belvitro.mall.R.string.mall_ship_cost), StringUtils.getMoney(goodsInfo.getTransportCost())));
		}
		//服务信息
		String serviceStr = "";

		// Builds the service line from up to two tips. For example, xHours 48 and 7 return days
		// give tip1 with "48", two spaces, then tip2 with "7". When both are 0 the row is hidden.
		if (goodsInfo.getxHours() > 0) {
			serviceStr += String.format(getString(com.belvitro.mall.R.string.mall_service_tip1), goodsInfo.getxHours() + "") + "  ";
		}
		if (goodsInfo.getNoReasonToReturnDays() > 0) {
			serviceStr += String.format(getString(com.belvitro.mall.R.string.mall_service_tip2), goodsInfo.getNoReasonToReturnDays() + "");
		}
		if (StringUtils.isNotEmpty(serviceStr)) {
			findViewById(com.belvitro.mall.R.id.goods_detail_serviceView).setVisibility(View.VISIBLE);
			serviceTv.setText(serviceStr);
		} else {
			findViewById(com.belvitro.mall.R.id.goods_detail_serviceView).setVisibility(View.GONE);
		}
		//防止首次显示错误
		LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() / 2);
		// The half-screen height is applied first so the pager has a size even when the first
		// image URL carries no w/h parameters.
		imageViewPager.setLayoutParams(imgParams);

		//轮播图
		if (!goodsInfo.getWindowDisplayJson().isEmpty()) {
			//第一张填充
			int mScreenWidth = ScreenUtils.getScreenWidth(App.getInstance());

			// Height comes from the first image's w and h URL parameters. For example, screen
			// width 1080 with w=750 and h=1000 gives 1080*1000/750 = 1440; multiplying before
			// dividing keeps the integer result exact.
			Map<String, String> params = StringUtils.getUrlParam(goodsInfo.getWindowDisplayJson().get(0));
			if (params.containsKey("w") && params.containsKey("h")) {
				String w = params.get("w");
				String h = params.get("h");
				int imgH = mScreenWidth * Integer.parseInt(h) / Integer.parseInt(w);
				imgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, imgH);
				imageViewPager.setLayoutParams(imgParams);
			}
		}
		imageViewPager.loadImages(goodsInfo.getWindowDisplayJson(), ImageView.ScaleType.CENTER_CROP);
		//店铺星级
		shopRatingBar.setIsClick(false);
		// The cast drops any fractional part of the praise rate, so 4.8 becomes 4 stars.
		shopRatingBar.setSelectedNumber((int) goodsInfo.getShopOwnerPraiseRate());
		//参数展示
		if (StringUtils.isNotEmpty(goodsDetails.getParams())) {
			findViewById(com.belvitro.mall.R.id.goods_detail_paramsView).setVisibility(View.VISIBLE);
			paramTv.setText(goodsDetails.getParams());
		} else {
			findViewById(com.belvitro.mall.R.id.goods_detail_paramsView).setVisibility(View.GONE);
		}

		//视频
		if (StringUtils.isNotEmpty(goodsInfo.getShowVideoUrl())) {
			tvShopownerSaid.setText(goodsInfo.getShopownerSaid());
			findViewById(com.belvitro.mall.R.id.goods_detail_videoShow).setVisibility(View.VISIBLE);
			ImageLoader.loadImage(this, goodsInfo.getVideoCover(), videoCoverImg);
			videoCoverImg.setVisibility(View.VISIBLE);
		} else {
			findViewById(com.belvitro.mall.R.id.goods_detail_videoShow).setVisibility(View.GONE);
		}
		//店铺信息
		((TextView) findViewById(com.belvitro.mall.R.id.goods_detail_nameTv)).setText(goodsInfo.getShopOwnerUserNickName());
		ImageView vatartImg = findViewById(com.belvitro.mall.R.id.goods_detail_vatartImg);
		ImageLoader.loadCornerImage(this, goodsInfo.getShopOwnerUserAvatar(), vatartImg, com.belvitro.mall.R.mipmap.default_avatar);
		//图文描述
		detailTv.setText(goodsInfo.getDetailDesc());
		// Clearing the container first keeps the second loadGoodsInfo call from appending a
		// duplicate set of detail images.
		if (!goodsInfo.getDetail().isEmpty()) {
			LinearLayout detailLl = findViewById(com.belvitro.mall.R.id.goods_detail_detailLl);
			detailLl.removeAllViews();
			for (String url : goodsInfo.getDetail()) {
				Logs.l("detail:" + url);
				ImageView imgView = new ImageView(this);
				imgView.setAdjustViewBounds(true);
				imgView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StringUtils.getImageHeight(url)));
				imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.loadImage(this, url, imgView);
				detailLl.addView(imgView);
			}
		}

		//搭配
		if (!goodsDetails.getResMatchShopGoodsInfoList().isEmpty()) {
			findViewById(com.belvitro.mall.R.id.goods_detail_matchTitleView).setVisibility(View.VISIBLE);
			MatchGoodsAdapter adapter = new MatchGoodsAdapter(SelectGoodsDetailActivity.this, goodsDetails.getResMatchShopGoodsInfoList());
			matchListView.setAdapter(adapter);
		}
		// Runs on every loadGoodsInfo call, so the JSON path requests comments twice.
		getComments();
	}

	//跳转到服务列表页面
	public void toGoodsServices(View view) {
		if (goodsInfo == null) return;

		GoodsServicesActivity.start(this, goodsInfo.getxHours(), goodsInfo.getNoReasonToReturnDays());

	}

	//跳转到参数列表页面
	public void toGoodsParams(View view) {
		if (goodsDetails != null)
			GoodsParamsActivity.start(this, goodsDetails.getResGoodsParamList());
	}

	/**
	 * Does nothing for merchant clients; otherwise an empty string hides the row and text shows
	 * it.
	 */
	public void initSpecTv(String str) {
		if (!UserManager.getInstance().isMerchantClient()) {
			if (StringUtils.isNotEmpty(str)) {
				mGoodsDetailSelectedLl.setVisibility(View.VISIBLE);
				selectedTv.setText(str);
			} else {
				mGoodsDetailSelectedLl.setVisibility(View.GONE);
				selectedTv.setText(str);
			}
		}
	}

	//去店铺
	public void toShop(View view) {
		ShopActivity.start(this, goodsInfo.getShopownerUserId(), goodsInfo.getShopOwnerUserNickName());
	}

	//获取商品评论
	private void getComments() {
		// Shows the total count and renders only the first returned comment. Errors are ignored,
		// so the section keeps whatever it showed before.
		if (goodsInfo != null) {
			MallHttpHelper.getInstance().getComments(goodsInfo.getShopGoodsId(), 1, 1, new RxSubscriber<CommentsRsp>(){
				@Override
				public void onSucc(CommentsRsp commentsRsp) {
					commentsNumTv.setText(String.format(getString(com.belvitro.mall.R.string.mall_evaluate_num), commentsRsp.getTotal() + ""));
					if (!commentsRsp.getList().isEmpty()) {
						initComments(commentsRsp.getList().get(0));
					}
				}

				@Override
				public void onErr(Throwable e) {
				}
			});
		}
	}

	/**
	 * Fills the single comment block already in the layout; pictures go into a horizontal list,
	 * which is hidden when there are none.
	 */
	private void initComments(CommentsRsp.Comments comments) {
		findViewById(com.belvitro.mall.R.id.goods_detail_commentView).setVisibility(View.VISIBLE);
		ImageView avatarImg = findViewById(com.belvitro.mall.R.id.item_comments_avatarImg);
		TextView nameTv = findViewById(com.belvitro.mall.R.id.item_comments_nameTv);
		TextView contentTv = findViewById(com.belvitro.mall.R.id.item_comments_contentTv);
		RecyclerView listView = findViewById(com.belvitro.mall.R.id.item_comments_imgListView);
		RatingBar ratingBar = findViewById(com.belvitro.mall.R.id.item_comments_ratingBar);
		TextView paraTv = findViewById(com.belvitro.mall.R.id.item_comments_goodsParaTv);
		ImageLoader.loadCircleImage(this, comments.getUserAvatar(), avatarImg, com.belvitro.mall.R.mipmap.default_avatar);
		nameTv.setText(comments.getUserNickName());
		ratingBar.setSelectedNumber(comments.getGoodsStar());
		contentTv.setText(comments.getContent());
		paraTv.setText(comments.getGoodsSpecificationDesc());
		if (!comments.getPicList().isEmpty()) {
			listView.setVisibility(View.VISIBLE);
			listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
			CommentImageAdapter adapter = new CommentImageAdapter(this, comments.getPicList());
			listView.setAdapter(adapter);
		} else {
			listView.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests details for one id and uses only the first element of the response; an empty list
	 * changes nothing.
	 */
	private void getGoodsInfo(long goodsId) {
		// The loading indicator is dismissed in both callbacks.
		showLoading();
		MallHttpHelper.getInstance().getGoodsDetails(new GoodsDetailsReq(goodsId, true, true, true), new RxSubscriber<List<GoodsDetails>>(){
			@Override
			public void onSucc(List<GoodsDetails> goodsInfos) {
				dismissLoading();
				if (!goodsInfos.isEmpty()) {
					goodsDetails = goodsInfos.get(0);
					// A null goodsInfo means the id path, where initData has not fetched coupons,
					// so it happens here.
					if (SelectGoodsDetailActivity.this.goodsInfo == null) {
						goodsInfo = goodsDetails.getResGoodsInfo();
						getCouponIds(goodsInfo.getShopGoodsId(), goodsInfo.getShopownerUserId());
					} else {
						goodsInfo = goodsDetails.getResGoodsInfo();
					}
					loadGoodsInfo();

					// Summarises parameter names, keeping at most two. For example, [A,B,C]
					// becomes "A B ..." and [A] becomes "A ".
					List<GoodsParam> param = goodsDetails.getResGoodsParamList();
					String str = "";

					for (int i = 0; i < param.size(); i++) {
						if (i > 1) {
							str += "...";
							break;
						}
						str += param.get(i).getParamName() + " ";
					}
					paramTv.setText(str);
				}
			}

			@Override
			public void onErr(Throwable e) {
				toast(e.getMessage());
				dismissLoading();
			}
		});
	}

	/**
	 * Two chained requests: coupon ids, then details for those ids. Only the first two coupons get
	 * tags, and a third indicator appears when there are more than two. Failures at either step
	 * are silently dropped.
	 */
	private void getCouponIds(long shopGoodsId, long userId) {
		//商家端不显示优惠券
		if (goodsInfo == null || UserManager.getInstance().isMerchantClient()) return;
		MallHttpHelper.getInstance().getCouponIds(shopGoodsId, userId, new RxSubscriber<CouponIndexs>(){
			@Override
			public void onSucc(CouponIndexs s) {
				if (!s.getCouponIds().isEmpty()) {
					MallHttpHelper.getInstance().getCouponDetails(s.getCouponIds(), new RxSubscriber<List<CouponDetails>>(){
						@Override
						public void onSucc(List<CouponDetails> data) {
							couponDetails = data;
							if (!data.isEmpty()) {
								findViewById(com.belvitro.mall.R.id.goods_detail_couponView).setVisibility(View.VISIBLE);
								TextView couponTag1 = findViewById(com.belvitro.mall.R.id.goods_detail_couponTag1);
								// With exactly one coupon the second tag is hidden.
								if (data.size() < 2) {
									couponTag1.setText(data.get(0).getDetailsDesc(SelectGoodsDetailActivity.this));
									findViewById(com.belvitro.mall.R.id.goods_detail_couponTag2).setVisibility(View.GONE);
								} else {
									couponTag1.setText(data.get(0).getDetailsDesc(SelectGoodsDetailActivity.this));
									((TextView) findViewById(com.belvitro.mall.R.id.goods_detail_couponTag2)).setText(data.get(1).getDetailsDesc(SelectGoodsDetailActivity.this));
								}
								if (data.size() > 2) {
									findViewById(com.belvitro.mall.R.id.goods_detail_couponTag).setVisibility(View.VISIBLE);
								}
							}
						}

						@Override
						public void onErr(Throwable e) {
						}
					});
				}
			}

			@Override
			public void onErr(Throwable e) {
			}
		});
	}

	//视频自适应操作
	private void handlerScrollPosition(int scrollY) {
		// The first call with an active video only measures the threshold: the bottom minus a
		// third of the height. With top 800 and height 600 that is 1400-200 = 1200. If the view is
		// not laid out yet the result is 0 and measuring repeats on the next scroll.
		if (goodsInfo != null && StringUtils.isNotEmpty(goodsInfo.getShowVideoUrl())) {
			if (videoPosition == 0) {
				videoPosition = videoView.getBottom() - videoView.getHeight() / 3;
			} else {
				// isVideoInit makes the path and controller set up once, on the first scroll past
				// the threshold.
				if (scrollY > videoPosition && !isVideoInit) {
					isVideoInit = true;
					initVideoView();
					videoView.setVideoPath(ConfigManager.getInstance().getMediaUrl(goodsInfo.getShowVideoUrl()));
					startVideo();
				}
			}
			if (videoView.isPlaying()) {
				// With top 800 and height 600, playback pauses when scrollY is below 1000 or above
				// 2000.
				if (scrollY < videoView.getTop() + videoView.getHeight() / 3) {
					pauseVideo();
				} else if (scrollY > videoView.getBottom() + videoView.getHeight()) {
					pauseVideo();
				}
			}

			// The media controller is hidden on any scroll so it does not float over other
			// content.
			if (mediaController != null && mediaController.isShowing()) {
				mediaController.hide();
			}
		}
	}

	private boolean isVideoInit;
	/**
	 * Playback position in milliseconds, saved by pauseVideo and used by startVideo to resume.
	 */
	private int playPosition;

	/**
	 * The prepared callback hides the cover and installs a seek-complete listener that starts
	 * playback. startVideo's seekTo depends on that listener to resume.
	 */
	private void initVideoView() {
		mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

			@Override
			public void onPrepared(final MediaPlayer mp) {
				videoCoverImg.setVisibility(View.GONE);
				player = mp;
				player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener(){
					@Override
					public void onSeekComplete(MediaPlayer mp) {
						mp.start();
					}
				});
			}
		});
	}

	/**
	 * With a saved position this only seeks, and playback begins in the seek-complete listener;
	 * otherwise it starts directly.
	 */
	public void startVideo() {
		if (!videoView.isPlaying()) {
			if (playPosition > 0) {
				videoView.seekTo(playPosition);
			} else {
				videoView.start();
			}
		}
	}

	public void pauseVideo() {
		// Stores the position before pausing so a later startVideo resumes there.
		if (videoView.isPlaying()) {
			playPosition = videoView.getCurrentPosition();
			videoView.pause();
		}
	}

	public void onAllComments(View view) {
		if (goodsInfo != null) {
			GoodsAllCommentsActivity.start(this, goodsInfo.getShopGoodsId());
		}
	}

	public int dip2px(float dpValue) {
		final float scale = getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel. For example, 10dp at density 2.75 gives 27.5+0.5 = 28.
		return (int) (dpValue * scale + 0.5f);
	}

	//拼团分享
	public void shareGrounp(CreazyGroupBean.WaitGroupInfo info) {

		List<String> list = goodsInfo.getWindowDisplayJson();

		// Uses the first window image, or an empty string when there are none.
		String imgUrl = list.size() != 0 ? list.get(0) : "";

		ShareDialogManager.showShareDialog(this, goodsId, info.getOrderId(), imgUrl, goodsInfo);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onClosedEvent(ClosedEvent event) {
		// Only a ClosedEvent with action 211 closes this screen; it is delivered on the main
		// thread.
		if (event.getAction() == 211) {
			finish();
		}
	}

	private void showGoodsStockDialog() {
		// Login is checked first, and the dialog opens only when both details and idsInfo are
		// present.
		if (!UserManager.getInstance().isLogin()) {
			ActivityRouter.toLogin();
			return;
		}
		if (goodsDetails != null && idsInfo != null) {

			GoodsSpecificationStock selectedSpec = null;

			if (!goodsDetails.getResGoodsSpecificationStockList().isEmpty()) {

				// Preselects the spec whose stock id matches idsInfo; if several match, the last
				// one wins, and with no match the dialog gets null.
				for (int i = 0; i < goodsDetails.getResGoodsSpecificationStockList().size(); i++) {
					if (goodsDetails.getResGoodsSpecificationStockList().get(i).getGoodsStockId() == idsInfo.getGoodsStockId()) {
						selectedSpec = goodsDetails.getResGoodsSpecificationStockList().get(i);
					}
				}
			}

			// Confirming sends the chosen stock id to updateSelectGoods; spec changes inside the
			// dialog are ignored.
			goodsSpecDialog = new SelectGoodsSpecDialog(this, goodsDetails, selectedSpec, idsInfo.getGoodsStockIds(), new SelectGoodsSpecDialog.OnGoodsSpecListener(){
				@Override
				public void onConfirmClicked(GoodsSpecificationStock stock) {
					long goodsStockId = stock.getGoodsStockId();
					updateSelectGoods(goodsDetails, goodsStockId);
				}

				@Override
				public void onSpecChanged(GoodsSpecificationStock stock) {
				}
			});
			goodsSpecDialog.show();
		}
	}

	private void updateSelectGoods(GoodsDetails goodsDetails, long goodsStockId) {
		// Sends shop goods id, goods id, the chosen stock id, 0L, and the source type and live
		// location from idsInfo. On success it shows a toast and posts AnchorEvent 1103; on error
		// it shows the message and logs it.
		AnchorHttpHelper.getInstance().updateSelectGoods(goodsDetails.getResGoodsInfo().getShopGoodsId(), goodsDetails.getResGoodsInfo().getGoodsId(), goodsStockId, 0L, idsInfo.getGoodsSampleSourceType(), idsInfo.getLiveLocId(), new RxSubscriber<String>(){
			@Override
			public void onSucc(String s) {
				ToastUtil.showToast("添加成功");
				new AnchorEvent(1103).post();
			}

			@Override
			public void onErr(Throwable e) {
				toast(e.getMessage());
				Logs.e(e);
			}
		});
	}
}
