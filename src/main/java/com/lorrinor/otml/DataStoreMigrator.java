/*
 * Builds a new DataSourceStore and moves each entry of the "otmldsstore" folder into it. For each
 * entry, the stored XML is parsed and rebuilt as an OtmlDataSource, then serialized with
 * writeExternal into a byte array and written into the new store, after which the old metadata and
 * resource files are deleted. Any entry that fails to load, parse or write is skipped and its
 * files stay in place, and the store is returned either way.
 */
package com.lorrinor.otml;

import com.lorrinor.otml.core.OtmlDataSource;
import com.lorrinor.otml.resourcedownloader.NameResourceIdentifier;

import iterators.FilteringIterator;
import iterators.MappingIterator;
import resources.UnsignedResource;
import sequence.ItemSequence;
import app.storage.ContextHolder;
import markup.ElementNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class DataStoreMigrator {
	public DataStoreMigrator() {
	}

	public volatile androidx.biometric.DataSourceStore m_store;

	/**
	 * Crea il datastore migrando i datasource XML salvati in "otmldsstore" in forma serializzata.
	 * @return il datastore.
	 */
	public static androidx.biometric.DataSourceStore getDataStore() {
		androidx.biometric.DataSourceStore l_dataStore = new androidx.biometric.DataSourceStore();
		ContextHolder fs = new ContextHolder("otmldsstore");
		// The folder listing goes through a filter and two mappings, and the loop below collects
		// the results, which are later cast to NameResourceIdentifier.
		ItemSequence l_names = ItemSequence.of(((File)fs.baseDir).list());
		FilteringIterator filter0 = new FilteringIterator<>(l_names.items, new androidx.activity.h0_2(0));
		MappingIterator map0 = new MappingIterator<>(filter0, new androidx.lifecycle.d0_2());
		MappingIterator l_mapFilterIterator = new MappingIterator<>(map0, new kotlinx.coroutines.b0_2());

		ArrayList l_migratedIdentifiers = new ArrayList();

		while (l_mapFilterIterator.hasNext())
			l_migratedIdentifiers.add(l_mapFilterIterator.next());

		if (!l_migratedIdentifiers.isEmpty()) {
			Iterator l_mi = l_migratedIdentifiers.iterator();

			while (l_mi.hasNext()) {
				NameResourceIdentifier l_identifier = (NameResourceIdentifier)l_mi.next();
				String l_xml = null;

				try {
					// A failed load or decode is swallowed and leaves l_xml null, so that entry is
					// skipped.
					l_xml = new String(fs.loadResource(l_identifier).content, "UTF-8");
				} catch (Exception e) {
				}

				if (l_xml != null) {
					ByteArrayOutputStream l_baos = null;
					ObjectOutputStream l_oos = null;

					try {
						ContextHolder l_parser = new ContextHolder();
						ElementNode l_nodes = (ElementNode)l_parser.parseXml(l_xml);
						OtmlDataSource l_dataSource = new OtmlDataSource(l_nodes);
						l_baos = new ByteArrayOutputStream();
						l_oos = new ObjectOutputStream(l_baos);

						l_dataSource.writeExternal(l_oos);
						l_oos.flush();
						((ContextHolder)l_dataStore.b).writeResource(l_identifier, new UnsignedResource(l_baos.toByteArray()));
						// The old files are removed only after the serialized copy has been
						// written, so a failure earlier in this block keeps the source data.
						fs.metadataFile(l_identifier).delete();
						fs.resourceFile(l_identifier).delete();

						// Removing each migrated identifier leaves only the failed ones in the
						// list.
						l_mi.remove();
					} catch (Exception ignored) {
					} finally {
						androidx.lifecycle.d0_2.a(l_oos);
						androidx.lifecycle.d0_2.a(l_baos);
					}
				}
			}

			if (!l_migratedIdentifiers.isEmpty())
				for (Object l_id : l_migratedIdentifiers) {
				}
		}

		return l_dataStore;
	}
}
