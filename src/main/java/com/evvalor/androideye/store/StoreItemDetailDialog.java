/*
 * Shows the detail dialog for one store product: a title area, the item name as a header, its
 * description segments and a purchase button handled by PurchaseClickListener. The title is a
 * single fetched image unless StoreItemDialogController gives the item a demo index. In that case
 * a paging view shows the image and then the icon of the demonstrated tool. While the dialog is
 * built it asks InAppPurchaseService for owned items. InventoryCheckCallback then relabels and
 * disables the purchase button if the item is already bought. onDestroy tells an optional listener
 * that the dialog is gone.
 */
package com.evvalor.androideye.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.applidium.shutterbug.FetchableImageView;
import com.evvalor.androideye.ColorResources;
import com.evvalor.androideye.DrawableIds;
import com.evvalor.androideye.LayoutRes;
import com.evvalor.androideye.ResourceIds;
import com.evvalor.androideye.StyleRes;
import com.evvalor.androideye.ViewIds;
import com.evvalor.utilities.ViewUtils;
import com.evvalor.widget.AutomaticViewPager;

import java.util.Collection;

public class StoreItemDetailDialog extends DialogFragment {
	public static StoreItemDetailDialog newInstance(StoreItem item, StoreListing items, InAppPurchaseService.PurchaseAttemptInfo pending, String viewedFrom) {
		StoreItemDetailDialog fragment = new StoreItemDetailDialog();

		Bundle args = new Bundle();
		// Stored as arguments, which survive the fragment being recreated, unlike plain fields.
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
		// Kept in a field so that InventoryCheckCallback can look up the item's Play id when owned
		// items arrive.
		item = getArguments().getParcelable("store_item");
		DescriptionAdapter adapter = new DescriptionAdapter(item.Description);

		AlertDialog dialog = new AlertDialog.Builder(getActivity(), StyleRes.Theme_CoachsEye_FallInDialog)
																		.setCustomTitle(createTitleView(item))
																		.setAdapter(adapter, null)
																		.setNegativeButton(ResourceIds.button_cancel, null)
																		.setPositiveButton(ResourceIds.store_button_purchase, purchaseClickListener)
																		.create();

		dialog.getListView().setDivider(null);
		dialog.getListView().setSelector(android.R.color.transparent);
		ViewUtils.setPaddingLeft(dialog.getListView(), 5);
		ViewUtils.setPaddingRight(dialog.getListView(), 5);

		TextView header = new TextView(getActivity());
		header.setTextAppearance(getActivity(), StyleRes.DarkBoldText);
		header.setText(item.ItemName);
		dialog.getListView().addHeaderView(header, null, false);

		// The answer may come back before the dialog is shown, a case InventoryCheckCallback
		// allows for.
		InAppPurchaseService.getInstance().queryOwnedItems(new InventoryCheckCallback(this, dialog));

		return dialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The listener is not saved with the fragment. After recreation it stays null until
		// setListener is called again, and until then nobody is notified.
		if (listener != null) listener.onDialogDestroyed();
	}

	public void setListener(ItemDetailListener listener) {
		this.listener = listener;
	}

	AutomaticViewPager pager;

	private View createTitleView(final StoreItem item) {
		View titleView;
		// -1 means the item has no demo, so a static title image is used instead of the pager.
		final int demoIndex = StoreItemDialogController.getDemoIndex(item.GooglePlayItemId);
		if (demoIndex == -1)		{
			Drawable defaultDrawable = getResources().getDrawable(ColorResources.text_dark_grey);
			titleView = View.inflate(getActivity(), LayoutRes.store_item_detail_title, null);
			((FetchableImageView) titleView.findViewById(android.R.id.background)).a(item.DialogImageUri, false, defaultDrawable, defaultDrawable);
		} else {
			titleView = View.inflate(getActivity(), LayoutRes.store_item_detail_title_demoable, null);
			pager = (AutomaticViewPager) titleView.findViewById(ViewIds.store_item_pager);

			// Posting defers creating the adapter until the pager has been laid out, so getWidth
			// and getHeight give real sizes rather than 0.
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

	/**
	 * Shows the item as purchased, with its buy button off, once the owned items are known.
	 */
	static class InventoryCheckCallback implements OwnedItemsListener {
		private final StoreItemDetailDialog fragment;
		private final AlertDialog dialog;

		InventoryCheckCallback(StoreItemDetailDialog fragment, AlertDialog dialog) {
			this.fragment = fragment;
			this.dialog = dialog;
		}

		@Override
		public void onOwnedItemsLoaded(Collection<String> ownedSkus) {
			Button buy = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
			// getButton returns null until the dialog has been shown, so a callback that arrives
			// early leaves the button unchanged.
			if (buy != null
					&& InAppPurchaseService.getInstance().isPurchased(fragment.item.GooglePlayItemId)) {
				buy.setText(ResourceIds.store_button_purchased);
				buy.setEnabled(false);
			}
		}
	}

	/**
	 * Two pages sized to the pager: the item's image, then the icon of the tool it demonstrates.
	 */
	static class DemoPagerAdapter extends PagerAdapter {
		/** Tool icons by StoreItemDialogController demo index. */
		private static final int[] DEMO_ICONS = {
			DrawableIds.tool_angle_unselected, DrawableIds.tool_timer_unselected,
			DrawableIds.tool_spotlight_unselected,
		};

		private final StoreItemDetailDialog fragment;
		private final int demoIndex;
		private final String imageUri;
		private final int width;
		private final int height;

		DemoPagerAdapter(StoreItemDetailDialog fragment, int demoIndex, String imageUri, int width,
				int height) {
			this.fragment = fragment;
			this.demoIndex = demoIndex;
			this.imageUri = imageUri;
			this.width = width;
			this.height = height;
		}

		@Override
		public int getCount() {
			// There are always two pages: position 0 is the item image and position 1 is the tool
			// icon.
			return 2;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView page;
			if (position == 0) {
				FetchableImageView image = new FetchableImageView(fragment.getActivity(), null);
				Drawable placeholder = fragment.getResources().getDrawable(ColorResources.text_dark_grey);
				image.a(imageUri, false, placeholder, placeholder);
				// CENTER_CROP fills the page with the image and cuts off its edges, while the icon
				// below uses CENTER_INSIDE so it is shown whole.
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				page = image;
			} else {
				page = new ImageView(fragment.getActivity());
				page.setImageResource(DEMO_ICONS[demoIndex]);
				page.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
			// Each page gets the pager width and height measured when the adapter was created.
			container.addView(page, width, height);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so a view matches its key
			// only by identity.
			return view == object;
		}
	}
}
