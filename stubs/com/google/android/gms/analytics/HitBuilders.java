package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' hit builders (Play services analytics can't be had): each builder
 * collects a hit's fields, and build gives them as a Map for Tracker.send.
 */
public class HitBuilders {

	protected static class HitBuilder<T extends HitBuilder<T>> {

		private final Map<String, String> fields = new HashMap<String, String>();

		@SuppressWarnings("unchecked")
		protected T set(String name, String value) {
			fields.put(name, value);
			return (T) this;
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(fields);
		}
	}

	public static class AppViewBuilder extends HitBuilder<AppViewBuilder> {

		public AppViewBuilder() {
			set("hitType", "appview");
		}
	}

	public static class TimingBuilder extends HitBuilder<TimingBuilder> {

		public TimingBuilder() {
			set("hitType", "timing");
		}

		public TimingBuilder setCategory(String category) {
			return set("category", category);
		}

		public TimingBuilder setValue(long value) {
			return set("value", String.valueOf(value));
		}

		public TimingBuilder setVariable(String variable) {
			return set("variable", variable);
		}

		public TimingBuilder setLabel(String label) {
			return set("label", label);
		}
	}
}
