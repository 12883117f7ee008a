/*
 * Routes tag change events to listeners that are registered per tag path and per property.
 * Subscriptions live in a map keyed by the lowercased partial path string. Each entry is a
 * TagSubscriptions that maps a property to a copy-on-write listener list. subscribe registers a
 * listener and at once sends it an initial event, read either from the supplied tag or as a
 * not-found value. Updates, removals and renames become one event per subscribed property and also
 * bump the parent folder's configuration version, and each dispatched Value or
 * ConfigurationVersion change is followed by a derived Browse_Value event.
 */
package com.garvozo.factorypmi.application.sqltags;

import com.garvozo.ignition.client.sqltags.impl.ChangeNotifier;
import com.garvozo.ignition.common.SubIndex;
import com.garvozo.ignition.common.TagPathUtils;
import com.garvozo.ignition.common.config.Property;
import com.garvozo.ignition.common.model.values.BasicQualifiedValue;
import com.garvozo.ignition.common.model.values.QualifiedValue;
import com.garvozo.ignition.common.sqltags.model.TagProp;
import com.garvozo.ignition.common.tags.browsing.BrowseValue;
import com.garvozo.ignition.common.tags.config.properties.RuntimeTagProps;
import com.garvozo.ignition.common.tags.config.properties.WellKnownTagProps;
import com.garvozo.ignition.common.tags.model.SecurityContext;
import com.garvozo.ignition.common.tags.model.TagPath;
import com.garvozo.ignition.common.tags.model.event.InvalidListenerException;
import com.garvozo.ignition.common.tags.model.event.TagChangeEvent;
import com.garvozo.ignition.common.tags.model.event.TagChangeListener;
import com.garvozo.ignition.common.util.LogUtil;
import com.garvozo.ignition.common.util.LoggerEx;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Keeps tag change listeners per tag path and property, and dispatches change events to them.
 */
public class ProjectTagSubscriptionManager implements TagChangeListener {
	private final LoggerEx log = LogUtil.getSystemLogger("TagManager.Client.Subscriptions");
	private final LoggerEx valueLog = LogUtil.getSystemLogger("TagManager.Client.Subscriptions.ValueChange");

	/**
	 * Keyed by path.toStringPartial() lowercased, so paths that differ only in case share one
	 * entry; every read and write happens under the lock on this manager.
	 */
	Map<String, TagSubscriptions> subscriptions = new HashMap<String, TagSubscriptions>();

	/**
	 * Paths without a property are treated as subscriptions to Value, so a plain tag path and the
	 * same path with Value end up in one listener list.
	 */
	protected TagPath cleanPath (TagPath path) {
		return (path.getProperty () == null) ? path.getChildPath(WellKnownTagProps.Value) : path;
	}

	/**
	 * Pushes fresh values from the given tag to every property subscribed at that path, then
	 * notifies the parent folder after the lock is released; notifyFolderChanged takes the lock
	 * again itself.
	 */
	public void updateTag(TagPath path, ClientTag tag) {
		synchronized (this) {
			String key = path.toStringPartial ().toLowerCase ();
			TagSubscriptions subs = subscriptions.get(key);
			// subs.updateTag calls back into handleTagChanged, which locks this again; Java
			// monitors are reentrant, so the nested lock does not deadlock.
			if (subs != null) subs.updateTag(path, tag);
		}
		notifyFolderChanged (path.getParentPath());
	}
	
	public void removeTag(TagPath path) {
		removeTagInternal(path);
		notifyFolderChanged (path.getParentPath());
	}

	/**
	 * Sends NOT_FOUND to each property subscribed at the path but, unlike removeTag, does not
	 * notify the folder.
	 */
	protected void removeTagInternal(TagPath path) {
		synchronized (this) {
			String key = path.toStringPartial ().toLowerCase ();
			TagSubscriptions subs = subscriptions.get(key);
			if (subs != null) subs.updateTag(path, null);
		}
	}

	/**
	 * @param originalPath the tag's original path (including its name)
	 * @param newTag new tag properties
	 */
	public void updateTagName(TagPath originalPath, ClientTag newTag) {
		// Listeners on the old name receive NOT_FOUND first; the new path then gets real values,
		// and updateTag notifies the shared parent folder once.
		removeTagInternal(originalPath);

		TagPath newPath = originalPath.getParentPath()
		                                  .getChildPath(newTag.getName());
		updateTag(newPath, newTag);
	}

	protected void notifyFolderChanged (TagPath folder) {
		synchronized (this) {
			String key = folder.toStringPartial().toLowerCase ();
			TagSubscriptions subs = subscriptions.get(key);
			if (subs != null) subs.fireTagChanged (folder);
		}
	}

	/**
	 * Maps a TagProp to the Property it wraps before it is used as a listener-map key; any other
	 * property is returned unchanged.
	 */
	protected Property<?> upgradeProp(Property<?> prop) {
		if (prop instanceof TagProp) {
			return ((TagProp) prop).property();
		} else {
			return prop;
		}
	}

	/**
	 * Looks up a TagProp by the property's name so ClientTag.getAttribute is asked with it; when
	 * no TagProp has that name, the property is used as is.
	 */
	protected Property<?> downgradeProp(Property<?> prop) {
		TagProp tagProp = TagProp.getProp(prop.getName());
		return tagProp != null ? tagProp : prop;
	}

	public void subscribe(TagPath path, TagChangeListener listener, ClientTag currentTag) {
		// An array-element path is subscribed as its whole-array path, with the listener wrapped
		// so that it only sees the indexed element.
		if (TagPathUtils.isArrayPath(path)) {
			//noinspection AssignmentToMethodParameter
			listener = new IndexedTagChangeListener(listener, TagPathUtils.getArrayIndex(path));
			//noinspection AssignmentToMethodParameter
			path = TagPathUtils.getNonSubIndexPath(path);
		}

		log.debugf("Subscribing to '%s', tag present=%s", path, (currentTag == null) ? "no" : "yes");

		//noinspection AssignmentToMethodParameter
		path = cleanPath(path);

		TagSubscriptions sub;
		// Registration happens under the lock, but the initial event is fired outside it, so a
		// slow listener does not hold up other callers of this manager.
		synchronized (this) {
			String rootPath = path.toStringPartial().toLowerCase();
			sub = this.subscriptions.computeIfAbsent(rootPath, k -> new TagSubscriptions());
			sub.add(path, listener);
		}

		try {
			if (currentTag != null) {
				// The path carries a property here because cleanPath supplied Value when it had
				// none.
				TagChangeEvent evt = sub.pullEvent(path, currentTag, path.getProperty(), true);
				valueLog.debugf("Firing initial event: %s", evt);
				listener.tagChanged(evt);
			} else {
				log.debugf("Tried to subscribe to %s, but no tag found at that path.", path);
				listener.tagChanged(new TagChangeEvent(path, QualifiedValue.NOT_FOUND.derive()));
			}
		}
		catch (InvalidListenerException e) {
			// The listener reports itself invalid, so it is not kept.
			unsubscribe(path, listener);
		}
	}

	public void unsubscribe (TagPath path, TagChangeListener listener) {
		if (TagPathUtils.isArrayPath(path)) {
			//noinspection AssignmentToMethodParameter
			listener = new IndexedTagChangeListener(listener, TagPathUtils.getArrayIndex(path));
			//noinspection AssignmentToMethodParameter
			path = TagPathUtils.getNonSubIndexPath(path);
		}

		String rootPath = path.toStringPartial ().toLowerCase ();
		//noinspection AssignmentToMethodParameter
		path = cleanPath(path);

		synchronized (this) {
			TagSubscriptions subs = subscriptions.get(rootPath);
			boolean found = subs != null && subs.remove(path, listener);
			log.debugf("Unsubscribing from '%s'. Path found? %s", path, (!found) ? "no" : "yes");

			// Drops the path entry once its last property list is gone, so the map keeps no empty
			// subscriptions.
			if (found && subs.isEmpty()) {
				subscriptions.remove(rootPath);
			}
		}
	}

	public void tagChanged (TagChangeEvent e) {
		handleTagChanged(e);
	}

	/**
	 * Listeners are copied out under the lock and notified outside it; the lists are
	 * CopyOnWriteArrayLists, so the ChangeNotifier's iterator sees a fixed snapshot even if
	 * listeners are added or removed meanwhile.
	 */
	protected void handleTagChanged (TagChangeEvent e) {
		Property<?> prop = upgradeProp(e.getTagPath().getProperty());
		List<TagChangeListener> listeners;

		synchronized (this) {
			TagSubscriptions subs = subscriptions.get(e.getTagPath().toStringPartial().toLowerCase());
			listeners = (subs == null) ? null : subs.get(prop);
		}
		if (listeners != null) {
			valueLog.debugf("Firing to %d listeners on path %s: %s", listeners.size(), e.getTagPath(), e);
			new ChangeNotifier(e, listeners.iterator()).start();
		}
		// A Value change is re-dispatched as a BrowseValue on the Browse_Value child path; a
		// ConfigurationVersion change, such as the counter from fireTagChanged, is wrapped the
		// same way and relies on its value being a Long.
		if (WellKnownTagProps.Value.equals(prop)) {
			handleTagChanged(new TagChangeEvent(e.getTagPath().getChildPath (RuntimeTagProps.Browse_Value),
                                new BasicQualifiedValue(new BrowseValue(e.getValue()))));
		}
		else if (RuntimeTagProps.ConfigurationVersion.equals(prop)) {
			handleTagChanged (new TagChangeEvent(e.getTagPath().getChildPath (RuntimeTagProps.Browse_Value),
			                                     new BasicQualifiedValue(new BrowseValue((Long) e.getValue().getValue()))));
		}
	}

	protected class TagSubscriptions {
		/**
		 * Per-path counter that starts at 0 and is bumped by fireTagChanged, so the first folder
		 * change reports 1; pullEvent returns the current count to ConfigurationVersion
		 * subscribers.
		 */
		AtomicLong configVersion = new AtomicLong (0);

		Map<Property<?>, List<TagChangeListener>> propSubs;

		public TagSubscriptions() {
			propSubs = new HashMap<Property<?>, List<TagChangeListener>>();
		}

		public boolean isEmpty() {
			return propSubs.isEmpty();
		}
		
		public List<TagChangeListener> get(Property<?> p) {
			return propSubs.get(p);
		}

		/**
		 * A listener added twice is stored twice, and each remove takes out one occurrence.
		 */
		public void add(TagPath path, TagChangeListener listener) {
			propSubs.computeIfAbsent(path.getProperty(), k -> new CopyOnWriteArrayList<>()).add(listener);
		}

		/**
		 * Matches by equals and drops the property's list when it empties, so isEmpty can report
		 * that the path is unused.
		 */
		public boolean remove(TagPath path, TagChangeListener listener) {
			List<TagChangeListener> listenerList = propSubs.get(path.getProperty());
			boolean found = false;
			if (listenerList != null) {
				found = listenerList.remove (listener);
				if (listenerList.isEmpty())
					propSubs.remove (path.getProperty());
			}
			return found;
		}

		/**
		 * ConfigurationVersion reads the local counter, Browse_Value wraps the tag's current
		 * value, and any other property is read from the tag as an attribute; initial is true only
		 * for the first event sent by subscribe.
		 */
		public TagChangeEvent pullEvent(TagPath path, ClientTag tag, Property<?> prop, boolean initial) {
			Object value;
			if (RuntimeTagProps.ConfigurationVersion.equals(prop)) {
				value = configVersion.get ();
			}
			else if (RuntimeTagProps.Browse_Value.equals(prop)) {
				value = new BrowseValue (tag.getCurrentValue ());
			} else {
				value = tag.getAttribute(downgradeProp(prop));
			}
			return new TagChangeEvent(path.getChildPath(prop), BasicQualifiedValue.fromObject(value), initial);
		}

		/**
		 * A null tag means the tag is gone, so every subscribed property gets NOT_FOUND instead of
		 * a pulled value.
		 */
		public void updateTag(TagPath thisPath, ClientTag tag) {
			for (Map.Entry<Property<?>, List<TagChangeListener>> e: propSubs.entrySet()) {
				TagChangeEvent event;

				if (tag != null) {
					event = pullEvent (thisPath, tag, e.getKey(), false);
				}
				else {
					event = new TagChangeEvent(thisPath.getChildPath(e.getKey()), QualifiedValue.NOT_FOUND.derive());
				}

				handleTagChanged(event);
			}
		}

		/**
		 * Increments before firing, so each folder notification carries a new, larger number.
		 */
		public void fireTagChanged (TagPath thisPath) {
			handleTagChanged(new TagChangeEvent(thisPath.getChildPath(RuntimeTagProps.ConfigurationVersion), 
                             BasicQualifiedValue.fromObject(configVersion.incrementAndGet())));
		}
	}

	/**
	 * Stored in place of the original listener; equals and hashCode over delegate and index let a
	 * fresh wrapper built by unsubscribe match the stored one.
	 */
	private static class IndexedTagChangeListener implements TagChangeListener {
		private final TagChangeListener delegate;
		private final SubIndex index;

		private IndexedTagChangeListener(TagChangeListener delegate, SubIndex index) {
			this.delegate = delegate;
			this.index = index;
		}

		@Override
		public void tagChanged(TagChangeEvent e) throws InvalidListenerException {
			Object value = BasicQualifiedValue.unwrap(e.getValue());
			// Events with a non-null value, the initial one included, are narrowed to the element
			// at the index. Other events are forwarded unchanged.
			if (value != null) {
				QualifiedValue qv = index.extractValue(value);
				e = new TagChangeEvent(e.getTagPath(), qv, e.getChangedArrayIndexes(), e.isInitial());
			}
			delegate.tagChanged(e);
		}

		@Override
		public boolean isLightweight() {
			return delegate.isLightweight();
		}

		@Override
		public SecurityContext getSecurityContext() {
			return delegate.getSecurityContext();
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;
			IndexedTagChangeListener that = (IndexedTagChangeListener) o;
			return Objects.equals(delegate, that.delegate) && Objects.equals(index, that.index);
		}

		@Override
		public int hashCode() {
			return Objects.hash(delegate, index);
		}
	}
}
