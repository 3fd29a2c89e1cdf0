package com.ralvevia.platform.login.comm.execute;

import android.content.Context;

import com.ralvevia.core.task.command.abstracts.CfllCommand;
import com.ralvevia.platform.login.comm.bean.LoginParameters;
import com.ralvevia.platform.login.comm.dao.CfllLoginDao;

/**
 * 平台账号命令的基类: the subclass fills listenerParameters in its constructor and calls its
 * dao operation in execute, after super.execute() has handed the parameters to the dao.
 */
public abstract class CfllBaseCmd extends CfllCommand {

	private static final long serialVersionUID = 1L;
	protected transient Context context;
	protected LoginParameters listenerParameters;
	protected CfllLoginDao dao;

	public CfllBaseCmd(Context context, CfllLoginDao dao) {
		this.context = context;
		this.dao = dao;
		this.listenerParameters = new LoginParameters();
	}

	/** The third-party id that the request is for. */
	public CfllBaseCmd setThirdPlate(String thirdPlate, String thirdPlateId) {
		listenerParameters.setThirdPlate(thirdPlate);
		listenerParameters.setThirdPlateId(thirdPlateId);
		return this;
	}

	@Override
	public void execute() throws Exception {
		dao.setParameters(context, listenerParameters);
	}
}
