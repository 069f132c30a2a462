/*
 * Handles the consume button: it consumes the SKU selected in the fragment's consume spinner
 * through InAppPurchaseService, refreshes the owned-SKU list, and shows a toast saying whether the
 * consume succeeded.
 */
package com.evvalor.androideye.account;

import android.view.View;

import com.evvalor.androideye.store.InAppPurchaseService;
import com.evvalor.utilities.Toaster;

class DiagnosticsFragment$3
    implements android.view.View.OnClickListener
{
	final DiagnosticsFragment fragment;

	DiagnosticsFragment$3(DiagnosticsFragment diagnosticsfragment)
	{
		super();
		fragment = diagnosticsfragment;
	}

	@Override
	public void onClick(View v)
	{
		String product = fragment.consumeAdapter.getItem(fragment.consumeSpinner.getSelectedItemPosition());
		boolean status = InAppPurchaseService.getInstance().consume(fragment.getActivity(), product);
		// The list is refreshed whether or not the consume succeeded.
		fragment.refreshPurchaseList(fragment.getView());
		Toaster.show(fragment.getActivity(), status ? "Consume Succeeded" : "Consume Failed", new Object[0]);
	}
}
