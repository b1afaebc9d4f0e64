/*
 * Replacement of the job service's Java client (the maker's library is not fetched): only the
 * members that the plug-in calls.
 */
package com.ibm.optim.oaas.client.job.impl;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a JSON results document, an object whose fields are tables, each an array of rows, each
 * row an object of column values: {"table":[{"column":value,...},...],...}. A table's columns are
 * the keys of its rows in the order first met, typed by their first non-null value.
 */
public class JsonResultsReader {

	private final List<TableDescriptor> tables = new ArrayList<TableDescriptor>();
	private final List<TableRow> rows = new ArrayList<TableRow>();

	@SuppressWarnings("unchecked")
	public JsonResultsReader(File file) throws JsonResultsReaderException {
		Object document;
		try (JsonParser parser = new JsonFactory().createParser(file)) {
			document = readValue(parser);
		} catch (IOException e) {
			throw new JsonResultsReaderException("Cannot read results " + file + ": " + e.getMessage());
		}
		if (!(document instanceof Map))
			throw new JsonResultsReaderException("The results document is not an object of tables");
		for (Map.Entry<String, Object> table : ((Map<String, Object>) document).entrySet()) {
			if (!(table.getValue() instanceof List))
				throw new JsonResultsReaderException("Table " + table.getKey() + " is not an array of rows");
			TableDescriptor desc = new TableDescriptor(table.getKey());
			tables.add(desc);
			for (Object row : (List<Object>) table.getValue()) {
				if (!(row instanceof Map))
					throw new JsonResultsReaderException("A row of table " + table.getKey() + " is not an object");
				for (Map.Entry<String, Object> cell : ((Map<String, Object>) row).entrySet())
					desc.addColumn(cell.getKey(), cell.getValue());
			}
			for (Object row : (List<Object>) table.getValue()) {
				Object[] values = new Object[desc.columns.size()];
				for (int i = 0; i < values.length; i++)
					values[i] = ((Map<String, Object>) row).get(desc.columns.get(i).getName());
				rows.add(new TableRow(desc, values));
			}
		}
	}

	public List<TableDescriptor> getTablesDescriptor() {
		return tables;
	}

	/**
	 * The rows of every table, table after table.
	 */
	public TableRowIterator getAllTablesRowsIterator() {
		return new TableRowIterator(rows.iterator());
	}

	/**
	 * Reads the JSON value at the parser's next token: a Map, a List, a String, a Number, a
	 * Boolean or null.
	 */
	public static Object readValue(JsonParser parser) throws IOException {
		JsonToken token = parser.nextToken();
		if (token == null)
			throw new IOException("Unexpected end of the JSON document");
		switch (token) {
		case START_OBJECT:
			Map<String, Object> object = new LinkedHashMap<String, Object>();
			while (parser.nextToken() == JsonToken.FIELD_NAME) {
				String name = parser.currentName();
				object.put(name, readValue(parser));
			}
			return object;
		case START_ARRAY:
			List<Object> array = new ArrayList<Object>();
			Object value;
			while ((value = readValue(parser)) != END_ARRAY)
				array.add(value);
			return array;
		case END_ARRAY:
			return END_ARRAY;
		case VALUE_STRING:
			return parser.getText();
		case VALUE_NUMBER_INT:
			return parser.getLongValue();
		case VALUE_NUMBER_FLOAT:
			return parser.getDoubleValue();
		case VALUE_TRUE:
		case VALUE_FALSE:
			return parser.getBooleanValue();
		case VALUE_NULL:
			return null;
		default:
			throw new IOException("Unexpected JSON token " + token);
		}
	}

	private static final Object END_ARRAY = new Object();

	/**
	 * A column of a table: its name and the type of its values.
	 */
	public static class ColumnDescriptor<T> {

		private final String name;
		private Class<T> type;

		ColumnDescriptor(String name, Class<T> type) {
			this.name = name;
			this.type = type;
		}

		public String getName() {
			return name;
		}

		public Class<T> getType() {
			return type;
		}
	}

	/**
	 * A table of the document: its name and its columns.
	 */
	public static class TableDescriptor {

		private final String name;
		final List<ColumnDescriptor<?>> columns = new ArrayList<ColumnDescriptor<?>>();

		TableDescriptor(String name) {
			this.name = name;
		}

		@SuppressWarnings({ "rawtypes", "unchecked" })
		void addColumn(String column, Object value) {
			for (ColumnDescriptor desc : columns) {
				if (desc.getName().equals(column)) {
					if (desc.type == Object.class && value != null)
						desc.type = value.getClass();
					return;
				}
			}
			columns.add(new ColumnDescriptor(column, value == null ? Object.class : value.getClass()));
		}

		public String getName() {
			return name;
		}

		public List<ColumnDescriptor<?>> getColumnsDescriptor() {
			return columns;
		}

		public ColumnDescriptor<?> getColumnDescriptor(int index) {
			return columns.get(index);
		}

		public List<String> getColumnsName() {
			List<String> names = new ArrayList<String>();
			for (ColumnDescriptor<?> column : columns)
				names.add(column.getName());
			return names;
		}
	}

	/**
	 * A row of a table: one value per column of its table, null where the row has none.
	 */
	public static class TableRow {

		private final TableDescriptor table;
		private final Object[] values;

		TableRow(TableDescriptor table, Object[] values) {
			this.table = table;
			this.values = values;
		}

		public TableDescriptor getTableDesc() {
			return table;
		}

		public Object getColumnValue(int index) {
			return values[index];
		}
	}

	/**
	 * Goes over rows; next() gives null after the last.
	 */
	public static class TableRowIterator {

		private final Iterator<TableRow> rows;

		TableRowIterator(Iterator<TableRow> rows) {
			this.rows = rows;
		}

		public TableRow next() throws JsonResultsReaderException {
			return rows.hasNext() ? rows.next() : null;
		}
	}
}
