/*
 * Keeps a user's pages and linked folders in two untyped lists and passes each change to a
 * listener once one is attached. attachListener hands the listener to every page and folder
 * already held, and pages and folders added later get it as they are added. With no listener,
 * additions and removals are only stored and nothing is reported.
 */
package com.obsadex.android.guopi.model;

import android.util.Log;

import com.obsadex.android.guopi.model.xml.ModelChangeListener;

import java.util.ArrayList;

public class UserModel
{
	public String name = "";
	public int position = -1;
	public String label = "";
	private ArrayList pages;
	private ArrayList linkedUsers;
	private ModelChangeListener listener;
	public UserModel(String name)
	{
		this.name = name;
		pages = new ArrayList();
		linkedUsers = new ArrayList();
	}
	public ArrayList getPages()
	{
		return pages;
	}
	protected void attachListener(ModelChangeListener listener)
	{
		this.listener = listener;
		if (pages != null)
		{
			for (Object c:pages)
			{
				((Page)c).setModel(listener);
			}
		}

		if (linkedUsers != null)
		{
			for (Object c:linkedUsers)
			{
				((FolderItem)c).setParent(listener);
			}
		}
	}
	public void addLinkedUser(FolderItem folder)
	{
		Log.d("GuopiDebug.User","XMLModel.addLinkedFolder to user:"+folder.getTitle());
		linkedUsers.add(folder);
		if (listener != null)
		{
			folder.setParent(listener);
			listener.onFolderComponentsChanged(this,folder);
		}
	}
	public void addPage(Page page)
	{
		pages.add(page);
		if (listener != null)
		{
			page.setModel(listener);
			listener.onFolderDashboardChanged(this,page);
		}
	}
	public ArrayList getLinkedUsers()
	{
		return linkedUsers;
	}
	/**
	 * Removal only reports the change through onFolderMoved; the page keeps the listener it was
	 * given.
	 */
	public void removePage(Page page)
	{
		pages.remove(page);
		if (listener != null)
		{
			listener.onFolderMoved(this,page);
		}
	}
	public void notifyChanged()
	{
		if (listener != null)
		{
			listener.onFolderRemoved(this);
		}
	}
}
