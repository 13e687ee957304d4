/*
 * Runs a sample query: builds a CicsCallSend with six parameters and three expected single keys,
 * sends it through CicsServer, and logs either the USEBLC value or the response code. Exceptions
 * raised during the call are printed inside cicsservice.
 */
package cn.com.jalrofen.cc.cics;

import org.apache.log4j.Logger;

public class CicsTest {
	static Logger logger = Logger.getLogger(CicsTest.class);
	private String progName="ABCCAG";

	public CicsCallReturn callcics(CicsCallSend in_cicSend) throws Exception{
		CicsServer aCics= new CicsServer();

		return aCics.callcics(in_cicSend);

	}

	public void cicsservice() throws Exception{
		CicsCallSend cicsSend=null;
		CicsCallReturn cicsReturn=null;
		String sTellerId = "YOUR_ACCOUNT_NO";
		String sTellerPwd= "YOUR_PASSWORD";
		try
		{
			// Must equal the number of setParameter calls below, since the parameter table is
			// sized from it.
			int parameterCount=6;
			String[] singleKeys= {"RESPCODE","BLC","USEBLC"};
			// No table keys are given, so getMultiKeyCount on this request returns -1.
			cicsSend= new CicsCallSend(progName,parameterCount,singleKeys,null);
			cicsSend.setParameter("TXNCODE","1001");
			cicsSend.setParameter("LOGORG","2");
			cicsSend.setParameter("LOGFLAG","0");
			cicsSend.setParameter("CUSTFLAG","1");
			cicsSend.setParameter("ACCTNO",sTellerId);
			cicsSend.setParameter("PASSWD",sTellerPwd);
			cicsReturn = callcics(cicsSend);
			if (cicsReturn==null)
			{
				logger.debug("交易结果为null");
			}
			else
			{
				String sErrCode=cicsReturn.getSingleValue("RESPCODE");
				// "0000" is taken as success; any other code is logged as it stands.
				if (sErrCode.equals("0000"))
				{
					logger.debug("可用余额： " + cicsReturn.getSingleValue("USEBLC") +" 元");
				}
				else
				{
					logger.debug("交易结果为:"+sErrCode);
				}
			}

			return;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	public static void main(String[] args)
	{
		try {
			CicsTest cicsTest= new CicsTest();
			cicsTest.cicsservice();
		} catch (Exception e) {
		}

	}
}
