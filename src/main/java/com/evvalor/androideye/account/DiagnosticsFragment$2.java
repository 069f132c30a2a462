/*
 * Handles the diagnostics buy button: it takes the test SKU selected in the fragment's IAP spinner
 * and starts a purchase through InAppPurchaseService with request code 51796, which
 * DiagnosticsFragment.onActivityResult matches when the result comes back. When purchase returns
 * 7, it shows an "Already Owned" toast and refreshes the owned-SKU list.
 */
package com.evvalor.androideye.account;

import android.view.View;

import com.evvalor.androideye.store.InAppPurchaseService;
import com.evvalor.utilities.DebugLog;
import com.evvalor.utilities.Toaster;

class DiagnosticsFragment$2
    implements android.view.View.OnClickListener
{
	final DiagnosticsFragment fragment;

	DiagnosticsFragment$2(DiagnosticsFragment diagnosticsfragment)
	{
		super();
		fragment = diagnosticsfragment;
	}

	@Override
	public void onClick(View v)
	{
		String product = fragment.iapAdapter.getItem(fragment.iapSpinner.getSelectedItemPosition());
		DebugLog.debug(this, "Buy: %s", new Object[] { product });
		InAppPurchaseService.PurchaseAttemptInfo info = new InAppPurchaseService.PurchaseAttemptInfo(product, "diagnostics", 51796, "poop");
		if(InAppPurchaseService.getInstance().purchase(fragment.getActivity(), info) == 7)
		{
			Toaster.show(fragment.getActivity(), "Already Owned", new Object[0]);
			fragment.refreshPurchaseList(fragment.getView());
		}
	}
}
