/*
 * Accepts TCP connections on a fixed port in a loop and hands each one to a worker obtained from
 * the listener, tagging it with an increasing sequence number. Each started worker is recorded in
 * a map keyed by that number, and removeFromList drops the entry. Stopping sets a flag, polls
 * until the map is empty, then closes the server socket, which ends the blocked accept. The
 * constructor binds the port at once and rethrows any failure.
 */
package ToolsApi.zxy.com.tcp.listener;

import ToolsApi.zxy.com.util.close.VClose;
import ToolsApi.zxy.com.util.log.VLog;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

/**
 * 进行外部请求接收的主类 它会在预设的端口侦听并接收外部的连接，然后构造相应的子线程处理对应交易
 */
class _ListenerThread extends Thread {
	private final VTcpListener listener;
	private final String name;
	private final int port;
	/**
	 * Checked by run and addToList; once set, newly accepted connections are closed instead of
	 * served.
	 */
	private boolean isStopFlag = false;
	/**
	 * 服务端socket
	 */
	private ServerSocket server = null;

	private void log(String message) {
		VLog.logServer("TCP LISTENER:"+message);
	}
	private void log(String message,Exception e) {
		VLog.logServer("TCP LISTENER:"+message,e);
	}
	/**
	 * 构造函数，建立侦听的端口，当发生异常的时候将不再侦听
	 */
	public _ListenerThread(VTcpListener listener, String s_name, int i_port)
			throws Exception {
		this.listener = listener;
		this.name = s_name;
		this.port = i_port;
		log("准备创建本地监听服务,名称["+this.name+"],端口["+i_port+"]");
		try {
			this.server = new ServerSocket(this.port);
		} catch (Exception e) {
			log(name + "建立监听服务[port:" + port + "]不成功:",e);
			// Rethrown so the caller gets no listener on an unbound port; run also returns early
			// when server is null.
			throw (e);
		}
		log(this.name + "正在"+ this.port +"端口进行监听......");
	}

	/**
	 * 正在工作的子连接
	 */
	private HashMap<String,String> map=new HashMap<String, String>();
	/**
	 * 向list中添加 子线程
	 */
	private synchronized void addToList(Socket client,VTcpListener.ClientThread t) {
		//判断是否已停止任务
		if(this.isStopFlag){
			//已停止则跳过
			VClose.close(client);
			return;
		}
		// The key is the sequence number as text and the value is unused, so the map size counts
		// active workers.
		map.put(t.getSeqno()+"","");
		t.start();
	}

	/**
	 * 删除子线程
	 */
	public final synchronized void removeFromList(VTcpListener.ClientThread t) {
		map.remove(t.getSeqno()+"");
	}

	/**
	 * 停止侦听
	 */
	public void stopListener() {
		log("准备停止在["+ this.port +"]上的监听服务......");
		this.isStopFlag = true;
		//等待子线程结束
		while(!map.isEmpty()){
			this.log("有["+this.map.size()+"]个子连接仍在工作.....");
			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
		}
		this.log("所有子连接已退出");
		if (this.server != null) {
			try {
				this.server.close();
				this.log(this.name + "端口["+ this.port + "]监听程序已关闭");
			} catch (IOException e) {
				e.printStackTrace();
				this.log(this.name + "端口["+ this.port + "]监听程序关闭异常:",e);
			}
		}
	}

	/**
	 * 线程主程序，主要用于在绑定好的端口进行侦听，如果发生连接的话进行连接处理
	 */
	@Override
	public void run() {
		if (server == null) {
			log(name + "未处于监听状态中,无法启动监听");
			return;
		}
		log("监听服务正在运行中......");
		// Incremented only after a worker is obtained, so a failed getWorkThread does not use up a
		// number.
		long seqno = 1;
		while (!isStopFlag) {
			// 服务器端尝试接收客户端的连接请求. 如果没有这样的请求, 就等待
			try {
				Socket client = this.server.accept();
				if(isStopFlag){
					VClose.close(client);
					continue;
				}
				VTcpListener.ClientThread t=null;
				try {
					t = this.listener.getWorkThread();
				} catch (Exception e) {
					log(name + "创建处理子线程异常",e);
					VClose.close(client);
					continue;
				}
				t.initInfo(this, client, seqno);
				seqno ++;
				// 通过将所有的处理委托给可运行的对象, 如果下一个连接可以和主线程一起做进一步的处理
				this.addToList(client, t);
			} catch (Exception e) {
				// Closing the server in stopListener makes accept throw, which ends the loop here;
				// other errors are logged and accepting continues.
				if (this.server.isClosed() || isStopFlag) {
					break;
				}
				this.log(name + " 外部连接处理异常：",e);
				continue;
			}
		}
		this.log(this.name + "......运行结束");
	}
}
