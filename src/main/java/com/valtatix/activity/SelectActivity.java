/*
 * Lets the user pick one option in each of four grids (scene, type, style and price) and hands the
 * chosen indices back to the caller. The option lists and starting indices come from the launching
 * Intent. Each grid's adapter gets its list together with the current index, and gets setData
 * again whenever a different cell is clicked. The right header button puts the four indices into a
 * result Intent with RESULT_OK and finishes. The back button finishes without setting a result.
 */
package com.valtatix.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valtatix.R;
import com.valtatix.adapter.GridViewAdapter;
import com.valtatix.model.SelectData;
import com.valtatix.widget.HeadView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SelectActivity extends BaseActivity {

	HeadView viewHead;
	GridView gvScene;
	GridView gvType;
	GridView gvStyle;
	GridView gvPrice;


	/**
	 * Each index points into its matching list and defaults to 0 when the launching Intent lacks
	 * that extra.
	 */
	int currStyleIndex;
	int currTypeIndex;
	int currPriceIndex;
	int currSceneIndex;
	
	
	/**
	 * The empty lists assigned here are replaced in setContents by whatever the Intent carries.
	 */
	List<SelectData> sceneList = new ArrayList<SelectData>();
	List<SelectData> typeList = new ArrayList<SelectData>();
	List<SelectData> styleList = new ArrayList<SelectData>();
	List<SelectData> priceList = new ArrayList<SelectData>();
	GridViewAdapter styleAdapter;
	GridViewAdapter typeAdapter;
	GridViewAdapter priceAdapter;
	GridViewAdapter sceneAdapter;
	
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_select);
		findViews();
		setContents();
		setListeners();
	}

	@Override
	protected void findViews() {
		viewHead = (HeadView) findViewById(R.id.view_head);
		gvScene = (GridView) findViewById(R.id.gv_scene);
		gvType = (GridView) findViewById(R.id.gv_type);
		gvStyle = (GridView) findViewById(R.id.gv_style);
		gvPrice = (GridView) findViewById(R.id.gv_price);
		
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setContents() {
		viewHead.setHeadLeftImg(R.drawable.head_back);
		viewHead.setHeadCenterText("Valtatix", true);
		viewHead.setHeadRightText("确定");
		viewHead.showNotice(false);
		
		Intent intent = getIntent();
		currStyleIndex = intent.getIntExtra("currStyleIndex", 0);
		currTypeIndex = intent.getIntExtra("currTypeIndex", 0);
		currPriceIndex = intent.getIntExtra("currPriceIndex", 0);
		currSceneIndex = intent.getIntExtra("currSceneIndex", 0);
		
		// The unchecked casts from Serializable are why setContents has
		// @SuppressWarnings("unchecked").
		styleList = (List<SelectData>) intent.getSerializableExtra("styleList");
		typeList = (List<SelectData>) intent.getSerializableExtra("typeList");
		priceList = (List<SelectData>) intent.getSerializableExtra("priceList");
		sceneList = (List<SelectData>) intent.getSerializableExtra("sceneList");
		
		priceAdapter = new GridViewAdapter(this);
		gvPrice.setAdapter(priceAdapter);
		// The adapter is attached first, then given the list and the index taken from the Intent.
		priceAdapter.setData(priceList, currPriceIndex);

		sceneAdapter = new GridViewAdapter(this);
		gvScene.setAdapter(sceneAdapter);
		sceneAdapter.setData(sceneList, currSceneIndex);

		styleAdapter = new GridViewAdapter(this);
		gvStyle.setAdapter(styleAdapter);
		styleAdapter.setData(styleList, currStyleIndex);

		typeAdapter = new GridViewAdapter(this);
		gvType.setAdapter(typeAdapter);
		typeAdapter.setData(typeList, currTypeIndex);

	}

	@Override
	protected void setListeners() {
		viewHead.setHeadViewListener(new HeadView.HeadViewListener() {

			@Override
			public void onClickLeft() {
				// No setResult call happens here, so the caller gets Android's default
				// RESULT_CANCELED.
				hideInput();
				finish();
			}

			@Override
			public void onClickRight() {
				// Only the four indices are returned; the caller is expected to still hold the
				// lists they index into.
				Intent intent = new Intent(SelectActivity.this,MainActivity.class);
				intent.putExtra("currStyleIndex", currStyleIndex);
				intent.putExtra("currTypeIndex", currTypeIndex);
				intent.putExtra("currPriceIndex", currPriceIndex);
				intent.putExtra("currSceneIndex", currSceneIndex);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		gvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicking the already chosen cell does nothing; e.g. with currPriceIndex 2,
				// tapping 2 is ignored and tapping 0 sets the index to 0 and resends the data.
				if(currPriceIndex != position){
					currPriceIndex = position;
					priceAdapter.setData(priceList, currPriceIndex);
				}
			}
		});
		
		gvStyle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same rule as the price grid: setData runs only when the position changes.
				if(currStyleIndex != position){
					currStyleIndex = position;
					styleAdapter.setData(styleList, currStyleIndex);
				}
			}
		});
		
		gvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same rule as the price grid, applied to the type list.
				if(currTypeIndex != position){
					currTypeIndex = position;
					typeAdapter.setData(typeList, currTypeIndex);
				}
			}
		});
		
		gvScene.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Same rule as the price grid, applied to the scene list.
				if(currSceneIndex != position){
					currSceneIndex = position;
					sceneAdapter.setData(sceneList, currSceneIndex);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page name is used in onPageStart and onPageEnd so the analytics calls pair up.
		MobclickAgent.onPageStart("衣服条件选择页面");
		MobclickAgent.onResume(this);
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("衣服条件选择页面");
		MobclickAgent.onPause(this);
	}
}
