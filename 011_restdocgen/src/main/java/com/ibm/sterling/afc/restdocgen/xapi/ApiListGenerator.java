/*
 * Builds the REST collection that gets documented. getMappings reflects over the public methods of
 * YIFApi, filters them by the optional API set, and asks ApiConfig for candidate endpoints. It
 * sorts those by priority, keeps the first mapping per method and path, and drops {id} endpoints
 * whose primary key is unknown to the input model and its entity. getCollection then groups the
 * kept mappings by their first path segment, in path order. It builds one group per segment,
 * labelled with its distinct API names, and one ResourceDoc per mapping, with parameters and data
 * nodes drawn from the loaded API models.
 */
package com.ibm.sterling.afc.restdocgen.xapi;

import com.ibm.sterling.afc.fwk.api.IApiSet;
import com.ibm.sterling.afc.restdocgen.DataField;
import com.ibm.sterling.afc.restdocgen.DataNode;
import com.ibm.sterling.afc.restdocgen.DocConfig;
import com.ibm.sterling.afc.restdocgen.MethodType;
import com.ibm.sterling.afc.restdocgen.ResourceDoc;
import com.ibm.sterling.afc.restdocgen.RestCollection;
import com.ibm.sterling.afc.restdocgen.RestCollection.RestGroup;
import com.ibm.sterling.afc.restdocgen.RestMethod;
import com.ibm.sterling.afc.restdocgen.xapi.ApiConfig.RequestMapping;
import com.ibm.sterling.afc.restdocgen.xapi.ApiConfig.RequestURL;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.xsdgen.model.AttributeModel;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ApiListGenerator
{
	private static final YFCLogCategory cat = YFCLogCategory
			.instance(ApiListGenerator.class);

	private final DocConfig cfg;
	/**
	 * Null means no filtering: every public YIFApi method is mapped.
	 */
	private final IApiSet apiSet;
	

	public ApiListGenerator(final DocConfig cfg, final IApiSet apiSet)
	{
		this.apiSet = apiSet;
		this.cfg = cfg;
	}


	public List<RequestMapping> getMappings() throws Exception
	{
		final List<RequestMapping> mapList = new ArrayList<RequestMapping>();

		// getMethods returns every public method, so overloads with the same name produce
		// identical mappings. The URL de-duplication below collapses them.
		for (final Method m : YIFApi.class.getMethods())
		{
			if (apiSet !=null && !apiSet.contains(m.getName()) )
				cat.debug("API " + m.getName() + " excluded by API set");
			else {
			
			final List<RequestMapping> mappings = ApiConfig.getInstance()
					.getURLs(m.getName());
			mapList.addAll(mappings);
			}
		}
		
		
		// Collections.sort is stable, so mappings with equal priority keep their reflection order.
		Collections.sort(mapList);

		// Remove duplicates which have higher priority
		// In my approach I expect if there is a duplicate - the first one is
		// the best

		final Set<RequestURL> urlSet = new HashSet<RequestURL>();

		// Also verify that the PK - attribute exists in the input model

		final List<RequestMapping> finalList = new ArrayList<RequestMapping>();
		for (final RequestMapping map : mapList)
		{
			// add returns false for a method and path already seen, so only the
			// lowest-priority-number mapping is tried. Once a URL has been seen, later mappings
			// for it are skipped even if the first one is then excluded. Example: manageOrder's
			// PATCH at 10 claims the path before changeOrder's at 50.
			if (urlSet.add(map.getUrl()))
			{
				boolean addToList = true;
				if (map.getUrl().getURL().contains("{id}"))
				{
					// For any {id} path, the input model must expose the API's primary-key
					// attribute before the endpoint is documented.
					final String pkName = map.getApiInfo().getInputPK();

					final RootModel model = cfg.loadApiModel(map.getApiName(),
							true, true);

					// When no input model can be loaded, the endpoint is kept unchecked.
					if (model == null)
					{
						addToList = true;
					} else
					{
						final AttributeModel attr = model.getRoot()
								.getAttributeModel(pkName);
						// If the PK is not on the model root, the mapping is kept only when the
						// root entity has an attribute whose XML name equals the PK. A missing
						// entity means it is dropped.
						if (attr == null)
						{
							addToList = false;
							

							final Entity e = cfg.getEntityRepository()
									.getEntity(model.getRoot().getEntityName());
							if (e != null)
							{
								final Iterator<?> iter = e.attributeIterator();
								while (iter.hasNext())
								{
									final Attribute attribute = (Attribute) iter
											.next();
									if (attribute.getXMLName().equals(
											pkName))
										addToList = true;
								}

							}
						}
					}
					if( !addToList && cat.isDebugEnabled() )
					{
						cat.debug("Excluding " + map.getUrl() + " !=> " + map.getApiName() + " ((" + pkName + "))");
					}

				}
				if (addToList)
				{
					finalList.add(map);
				}
			}

		}

		return finalList;
	}

	/**
	 * Each group's description lists its distinct API names in first-seen order, joined by ", ".
	 * Example: mappings from getOrderList, getOrderList and manageOrder give "getOrderList,
	 * manageOrder".
	 */
	private RestCollection getCollection(
			final Map<String, List<RequestMapping>> groupMap)
	{

		final RestCollection collection = new RestCollection();

		for (final Entry<String, List<RequestMapping>> e : groupMap.entrySet())
		{
			final StringBuilder description = new StringBuilder();
			Set<String> apiNames = new HashSet<String>();
			for (final RequestMapping mapping : e.getValue())
			{
				if (description.length() == 0)
				{
					apiNames.add(mapping.getApiName());
					description.append(mapping.getApiName());
				} else if (apiNames.add(mapping.getApiName()))
				{
					description.append(", ").append(mapping.getApiName());
				}
			}
			final RestGroup group = collection.addGroup(e.getKey(),
					description.toString());
			for (final RequestMapping mapping : e.getValue())
			{
				group.addResource(getResource(mapping));

			}

		}

		return collection;
	}

	/**
	 * Builds one documented operation per mapping. The input tag comes from the API metadata, and
	 * the output tag is set only when the output model loads.
	 */
	private ResourceDoc getResource(final RequestMapping mapping)
	{
		final ResourceDoc doc = new ResourceDoc();
		doc.setResource(mapping.getUrl().getResourceName());

		doc.setPath(mapping.getUrl().getURL());

		final RestMethod method = doc.newMethod();
		method.addHttpMethod(mapping.getUrl().getMethod());
		method.setDescription("Invokes the " + mapping.getApiName() + " API");
		method.setInvokeService(mapping.getApiName());
		method.setInputTag(mapping.getApiInfo().getInputRootTag());

		final RootModel outputModel = cfg.loadApiModel(mapping.getApiName(),
				false, true);
		if (outputModel != null)
			method.setOutputTag(outputModel.getRoot().getTagName());

		if (mapping.getUrl().getURL().contains("{id}"))
		{
			method.addPathParam("id").setDescription("Unique identifier");
		}

		// For list APIs, each attribute on the input model's root becomes a query parameter (child
		// elements are not included), and an optional Range header is added.
		if (mapping.getApiInfo().isListApi())
		{
			final RootModel inputRoot = cfg.loadApiModel(mapping.getApiName(),
					true, true);
			if (inputRoot != null)
			{
				final EntityModel model = inputRoot.getRoot();
				for (final AttributeModel attr : model.getAttributeMap()
						.values())
				{
					method.addQryParam(attr.getName())
							.setDescription(fixDescription(attr
							.getDescription()));
				}
			}

			// Add an optional Range header
			method.addHeaderParam("Range").setDescription(
					"Request a specific range of records. Sample value: 'items=20-39'");
		} else
		{
			// Non-GET, non-list operations get a data-node tree built from the input model under
			// an unnamed parent. The parent is added even when no model loads, and then it is
			// empty.
			if (mapping.getUrl().getMethod() != MethodType.GET)
			{

				// Populate the output node as well
				final DataNode parent = new DataNode("");
				final RootModel inputRoot = cfg.loadApiModel(mapping.getApiName(),
						true, true);
				if (inputRoot != null) {
					final EntityModel model = inputRoot.getRoot();
					populateDataNode(parent, model);
				}
				method.addOutputNode(parent);
			}
		}

		return doc;
	}

	/**
	 * Recursive: adds a child node for this entity's tag with one field per attribute, then
	 * descends through each relation's target entity.
	 */
	private void populateDataNode(final DataNode parent, final EntityModel model)
	{
		final DataNode node = parent.getChild(model.getTagName());
		for (final AttributeModel attr : model.getAttributeMap().values())
		{
			final DataField field = node.getField(attr.getName(), true);
			field.setDescription(fixDescription(attr.getDescription()));
		}

		for (final RelationModel rel : model.getChildren())
		{
			final EntityModel child = rel.getToEntity();
			populateDataNode(node, child);

		}

	}

	private String fixDescription(final YFCElement description)
	{
		// A missing description becomes an empty string, so every field still gets a text value.
		return description == null ? "" : description.getNodeValue();
	}

	private static String getFirstResource(RequestMapping mapping)
	{
		// The search starts at index 1 to skip the leading slash. Example: "/order/{id}" gives
		// "/order", "/invoke/getX" gives "/invoke", and "/order" with no second slash is returned
		// whole.
		final int slashIndex = mapping.getUrl().getURL().indexOf('/', 1);
		if (slashIndex < 0)
		{
			return mapping.getUrl().getURL();
		}
		return mapping.getUrl().getURL().substring(0, slashIndex);
	}

	private static Map<String, List<RequestMapping>> getResourceGroups(
			final List<RequestMapping> baseMappings)
	{

		final List<RequestMapping> mappingList = new ArrayList<RequestMapping>(
				baseMappings);
		// A copy is sorted by RequestURL order, so the caller's list is untouched. The
		// LinkedHashMap then keeps the groups, and the entries within each, in path order.
		Collections.sort(mappingList, new Comparator<RequestMapping>()
		{

			@Override
			public int compare(RequestMapping o1, RequestMapping o2)
			{
				return o1.getUrl().compareTo(o2.getUrl());
			}
		});
		final Map<String, List<RequestMapping>> ret = new LinkedHashMap<String, List<RequestMapping>>();
		for (final RequestMapping mapping : mappingList)
		{
			final String baseRes = getFirstResource(mapping);
			List<RequestMapping> group = ret.get(baseRes);
			if (group == null)
			{
				group = new ArrayList<ApiConfig.RequestMapping>();
				ret.put(baseRes, group);
			}
			group.add(mapping);
		}

		return ret;
	}

	/**
	 * Public entry point: collects the filtered mappings, then groups them and documents them.
	 */
	public RestCollection getCollection() throws Exception
	{

		final List<RequestMapping> baseMappings = getMappings();
		final RestCollection collection = getCollection(getResourceGroups(baseMappings));

		return collection;
	}

}
