/*
 * Resolves an exit ad network label to its adapter, returning the process-wide shared instance for
 * each inner exit type rather than a new object.
 */
package com.beldedor.ads.adapter.exit;

import android.content.Context;

import com.beldedor.ads.adapter.BaseAdAdapter;
import com.beldedor.ads.adapter.common.AdNetwork;
import com.beldedor.ads.adapter.common.AdapterFactory;
import com.beldedor.ads.adapter.exit.impl.BaseExitAdapter;
import com.beldedor.ads.adapter.exit.impl.InnerListExitAdapter;
import com.beldedor.ads.adapter.exit.impl.InnerSingleExitAdapter;

public class ExitAdapterFactory extends AdapterFactory {

    @Override
    public BaseAdAdapter newAdapter(Context context, String type) {
        return createExitAdapter(context, type);
    }

    public BaseExitAdapter createExitAdapter(Context context, String type) {
        // Remains null for any other label, and type must be non-null; since instances are shared,
        // repeated calls for one label return the same adapter with its loaded state.
        BaseExitAdapter adapter = null;
        if (type.equals(AdNetwork.EXIT_INNER_SINGLE.getLabel())) {
            adapter = InnerSingleExitAdapter.getInstance();
        } else if (type.equals(AdNetwork.EXIT_INNER_LIST.getLabel())) {
            adapter = InnerListExitAdapter.getInstance();
        }
        return adapter;
    }
}
