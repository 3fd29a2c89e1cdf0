package com.ralvevia.googlepay.callback;

import com.ralvevia.core.tools.CfllLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the game's CfllWalletListeners and tells them the outcome of a pay. A listener added twice
 * is kept once.
 */
public class CfllWalletService
{
	private static CfllWalletService instance;

	private final List<CfllWalletListener> walletListeners = new ArrayList<CfllWalletListener>();

	private CfllWalletService()
	{
	}

	public static synchronized CfllWalletService getInstance()
	{
		if (instance == null)
		{
			instance = new CfllWalletService();
		}
		return instance;
	}

	public synchronized void addWalletListeners(CfllWalletListener listener)
	{
		if (listener != null && !walletListeners.contains(listener))
		{
			walletListeners.add(listener);
		}
	}

	/**
	 * Tells every listener; call on the main thread.
	 */
	public void notifyWalletFinish(String code, String message)
	{
		CfllLogUtil.logI("wallet finish: " + code + " " + message);
		List<CfllWalletListener> copy;
		synchronized (this)
		{
			copy = new ArrayList<CfllWalletListener>(walletListeners);
		}
		for (CfllWalletListener listener : copy)
		{
			listener.onCfllWalletFinish(code, message);
		}
	}
}
