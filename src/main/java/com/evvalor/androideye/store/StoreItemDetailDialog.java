package com.evvalor.androideye.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.evvalor.androideye.ColorIds;
import com.evvalor.androideye.LayoutIds;
import com.evvalor.androideye.StringIds;
import com.evvalor.androideye.StyleRes;
import com.evvalor.androideye.ViewIds;
import com.evvalor.utilities.ViewUtils;
import com.evvalor.widget.AutomaticViewPager;

public class StoreItemDetailDialog extends DialogFragment {
	/**
	 * Packs everything into the arguments so the dialog survives recreation. Only "store_item" is
	 * read in onCreateDialog.
	 */
	public static StoreItemDetailDialog newInstance(StoreItem item, StoreListing items, InAppPurchaseService.PurchaseAttemptInfo pending, String viewedFrom) {
		StoreItemDetailDialog fragment = new StoreItemDetailDialog();

		Bundle args = new Bundle();
		args.putParcelable("store_item", item);
		args.putParcelable("store_listing", items);
		args.putParcelable("pending_purchase", pending);
		args.putString("viewed_from", viewedFrom);
		fragment.setArguments(args);
		return fragment;
	}

	boolean purchaseInProgress = false;
	StoreItem item;

	ItemDetailListener listener;
	PurchaseClickListener purchaseClickListener = new PurchaseClickListener(this);

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		item = getArguments().getParcelable("store_item");
		// The "store_item" argument must be present; newInstance sets it.
		DescriptionAdapter adapter = new DescriptionAdapter(item.Description);

		AlertDialog dialog = new AlertDialog.Builder(getActivity(), StyleRes.Theme_CoachsEye_FallInDialog)
																		.setCustomTitle(createTitleView(item))
																		.setAdapter(adapter, null)
																		.setNegativeButton(StringIds.button_cancel, null)
																		.setPositiveButton(StringIds.store_button_purchase, purchaseClickListener)
																		.create();

		dialog.getListView().setDivider(null);
		dialog.getListView().setSelector(android.R.color.transparent);
		ViewUtils.setPaddingLeft(dialog.getListView(), 5);
		ViewUtils.setPaddingRight(dialog.getListView(), 5);

		TextView header = new TextView(getActivity());
		header.setTextAppearance(getActivity(), StyleRes.DarkBoldText);
		header.setText(item.ItemName);
		// The header is not selectable, so it shows the item name above the description rows
		// without reacting to taps.
		dialog.getListView().addHeaderView(header, null, false);

		// Checks which items are already owned, handing the callback this dialog.
		InAppPurchaseService.getInstance().queryOwnedItems(new InventoryCheckCallback(this, dialog));

		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener is not kept in the arguments, so a recreated dialog has none unless
		// setListener is called again.
		if (listener != null) listener.onDialogDestroyed();
	}

	public void setListener(ItemDetailListener listener) {
		this.listener = listener;
	}

	AutomaticViewPager pager;

	private View createTitleView(final StoreItem item) {
		View titleView;
		final int demoIndex = StoreItemDialogController.getDemoIndex(item.GooglePlayItemId);
		// -1 means the item has no demo, so a static image title is used.
		if (demoIndex == -1)		{
			Drawable defaultDrawable = getResources().getDrawable(ColorIds.text_dark_grey);
			titleView = View.inflate(getActivity(), LayoutIds.store_item_detail_title, null);
			((FetchableImageView) titleView.findViewById(android.R.id.background)).a(item.DialogImageUri, false, defaultDrawable, defaultDrawable);
		} else {
			titleView = View.inflate(getActivity(), LayoutIds.store_item_detail_title_demoable, null);
			pager = (AutomaticViewPager) titleView.findViewById(ViewIds.store_item_pager);

			// The pager has no size before layout. Posting defers adapter creation so getWidth and
			// getHeight return measured values instead of 0.
			pager.post(new Runnable()
			{
				@Override
				public void run()
				{
					pager.setAdapter(new DemoPagerAdapter(StoreItemDetailDialog.this, demoIndex, item.DialogImageUri, pager.getWidth(), pager.getHeight()));
				}
			});
		}
		titleView.invalidate();
		titleView.requestLayout();
		return titleView;
	}
}
