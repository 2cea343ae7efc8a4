// Stand-in for momock's Case: a case is created once (its @Inject fields filled, then onCreate), its
// children are created when added (or after their parent's onCreate), outlets are looked up through
// the parents, and the active child gets back presses.
package com.momock.app;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.momock.outlet.IOutlet;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Case<T> implements ICase<T> {
	String name;
	Case<?> parent;
	Map<String, Case<?>> cases = new LinkedHashMap<String, Case<?>>();
	Map<String, IOutlet> outlets = new HashMap<String, IOutlet>();
	Case<?> activeCase;
	boolean created;
	boolean active;
	T target;

	public Case(String name) {
		this.name = name;
	}

	public Case(ICase<?> parent) {
		this.name = getClass().getName();
		this.parent = (Case<?>) parent;
	}

	void create() {
		created = true;
		App.get().inject(this);
		onCreate();
		for (Case<?> kase : cases.values()) {
			if (!kase.created)
				kase.create();
		}
	}

	Case<?> findCase(String name) {
		if (this.name.equals(name))
			return this;
		for (Case<?> kase : cases.values()) {
			Case<?> found = kase.findCase(name);
			if (found != null)
				return found;
		}
		return null;
	}

	public ICase<?> getCase(String name) {
		return App.get().getCase(name);
	}

	public ICase<?> getActiveCase() {
		return activeCase;
	}

	public void addCase(ICase<?> kase) {
		Case<?> child = (Case<?>) kase;
		cases.put(child.name, child);
		if (created)
			child.create();
	}

	public void addOutlet(String name, IOutlet outlet) {
		outlets.put(name, outlet);
	}

	public IOutlet getOutlet(String name) {
		IOutlet outlet = outlets.get(name);
		if (outlet == null && parent != null)
			return parent.getOutlet(name);
		return outlet;
	}

	public void onCreate() {
	}

	@Override
	public void attach(T target) {
		this.target = target;
		onAttach(target);
		// A case activated before its view existed gets onActivate now.
		if (active)
			onActivate();
	}

	@Override
	public void detach() {
		target = null;
	}

	public boolean isAttached() {
		return target != null;
	}

	@Override
	public T getAttachedObject() {
		return target;
	}

	public void onAttach(T target) {
	}

	@Override
	public void activate() {
		active = true;
		if (parent != null)
			parent.activeCase = this;
		if (isAttached())
			onActivate();
	}

	@Override
	public void deactivate() {
		active = false;
		if (parent != null && parent.activeCase == this)
			parent.activeCase = null;
	}

	public boolean isActive() {
		return active;
	}

	public void onActivate() {
	}

	@Override
	public void onShow() {
	}

	@Override
	public boolean onBack() {
		return activeCase != null && activeCase.onBack();
	}

	@Override
	public void onReqBack(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void run(Object... args) {
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	public void onOptionsMenuClicked(MenuItem item) {
	}
}
