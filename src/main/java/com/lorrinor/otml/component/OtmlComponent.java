/*
 * Base for markup-driven components: build reads an element node, layers tag, class and id styles
 * under the element's own attributes, sends id and valid_for to fields and other attributes to
 * handleMapAttribute, and collects action and param children. init must follow build; it stores
 * the resolver, binds any runtime data source to parameters and action conditions, resolves
 * parameters into a Bundle, gives queued pending components another pass, and picks each action's
 * trigger parameter. executeTrigger syncs parameters, calls the subclass hook, runs the matching
 * actions and syncs again. The stateChanged flag links these steps: parameter handlers set it, and
 * syncParametersOnComponent repeats onSyncComponentParameters until it stays clear.
 */
package com.lorrinor.otml.component;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.util.Pair;

import com.lorrinor.otml.OtmlActivity;
import com.lorrinor.otml.OtmlApplication;
import com.lorrinor.otml.OtmlParameterResolver;
import com.lorrinor.otml.OtmlResolvedParameter;
import com.lorrinor.otml.exceptions.OtmlValidationException;
import com.lorrinor.otml.util.TriggerListener;

import app.action2.ActionParameter;
import app.action2.OtmlAction;
import token.MobileTokenService;
import otml.rule.ActionCondition;
import manifest.ManifestUpdater;
import manifest.UpdaterHolder;
import app.map.PlatformMapBuilder;
import text.StringUtils;
import markup.ElementNode;
import markup.Node;
import markup.NodeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Base class for all OTML components.  
 *
 */
public abstract class OtmlComponent implements TriggerListener
{
	protected static final String ID = "id";

	protected static final String PARAMETER = "param";

	protected static final String PARAMETERS = "parameters";

	protected static final String ACTION = "action";

	protected static final String ACTIONS = "actions";

	protected static final String VALID_FOR = "valid_for";

	public static final String VALID_FOR_BLACKBERRY="android_blackberry";

	public static final String VALID_FOR_ANDROID_TABLET="android_tablet";

    public static final String VALID_FOR_ANDROID_SMARTPHONE="android_smartphone";

    public static final String VALID_FOR_NOT_BLACKBERRY="android_not_blackberry";
	
	public static final String VALID_FOR_ANDROID_GENERIC="android";

	protected static final String OTML_RESERVED_SRCID = "otml_";

	/**
	 * Prefix of the ids made up in build for components without an id attribute; getRealId hides
	 * such ids by returning null.
	 */
	private static final String SELFGEN_ID_PREFIX = "selfgen@";

	/** Must correspond to <b>id</b> attribute, optional for final OtmlComponent */
    private String id;
    
    protected String validFor;

    /**
     * Starts true, so the first syncParametersOnComponent call always runs one
     * onSyncComponentParameters pass; setOtmlParametersChanged sets it again later.
     */
    private boolean stateChanged=true;

    /**
     * True only while onSyncComponentParameters runs inside syncParametersOnComponent.
     */
    private boolean inStateSync;



    /**
     * Cumulate actions for this OtmlComponent
     */
    private List<OtmlAction> actions;
    
    /**
     * Parameters from the parameters child; handleFormerParametersSingle resolves them against the
     * resolver.
     */
    private List<ActionParameter> parameters;

	/**
	 * Rebuilt from scratch on each handleFormerParametersSingle call; holds only final values,
	 * keyed by parameter name.
	 */
	private Bundle resolvedFormerParameters;

	/** Counter used to generate unique ID for components without an ID specified */
    private static int idCount = 0;

	/**
	 * Set by init through setInflater; getOtmlActivity and trigger execution read it, so both fail
	 * with a NullPointerException before init.
	 */
	private OtmlParameterResolver inflater;

	/**
	 * Becomes true only when a pass resolves every applicable parameter to a final value; until
	 * then each handleFormerParametersSingle call redoes the whole pass.
	 */
	private boolean formerParamsHandled;
	    
    /**
     * Builds an OtmlComponent an populates it with data from its declaring XML.
     * It can handle one or more Actions elements
     * @param rootNode 
     */
    public final void build(ElementNode rootNode)
    {
    	// onPreBuild runs before any attribute is read and onPostBuild after the id is set, so the
    	// second hook can rely on getId being non-null.
    	onPreBuild();
        //Attributes
    	HashMap<String, String> attributes = PlatformMapBuilder.buildPlatformMap(rootNode);
		// Styles are layered with putAll, so later layers win: tag styles, then class styles keyed
		// by (tag, style_class), then id styles keyed by (tag, style_id), then the element's own
		// attributes. For example a tag style text_color=red, a class style blue and an attribute
		// green leave green.
		HashMap<String,String> styles=new HashMap<String,String>();
		String compTag=rootNode.name;
		ManifestUpdater hld=UpdaterHolder.updater;
		Map<String, String> _stylesByTag = (Map<String, String>) hld.styleByTag.get(compTag);
		if (_stylesByTag!=null)
			styles.putAll(_stylesByTag);
		String styleClass = attributes.get("style_class");
		if (styleClass!=null)
		{
			Map<String, String> _stylesByClass = (Map<String, String>) hld.styleByClass.get(new Pair<String, String>(compTag,styleClass));
			if (_stylesByClass!=null)
				styles.putAll(_stylesByClass);
		}
		String styleId = attributes.get("style_id");
		// An empty style_id or the value "-" skips the id-style layer.
		if (StringUtils.hasText(styleId) && !"-".equals(styleId))
		{
			Map<String, String> _stylesById = (Map<String, String>) hld.styleById.get(new Pair<String, String>(compTag,styleId));
			if (_stylesById!=null)
				styles.putAll(_stylesById);
		}
		styles.putAll(attributes);
		attributes=styles;

        // The merged map is a HashMap, so id, valid_for and the other keys reach their handlers in
        // no fixed order; handleMapAttribute overrides must not depend on attribute order.
        handleAttributes(attributes);
        
        //Sub-tags
        this.actions = new ArrayList<OtmlAction>(5);
        this.parameters = new ArrayList<ActionParameter>(5);
        
        // Only element children count: an actions child yields one OtmlAction per action element,
        // a parameters child one ActionParameter per param element, and any other tag goes to
        // handleChild. Other elements inside those two wrappers are skipped.
        for(Node child = (Node) rootNode.firstChild; child!=null; child = (Node) child.nextSibling )
        {

            if(child.type!= NodeType.ELEMENT)
                continue;
            
            ElementNode childTag = (ElementNode) child;
            String _name = childTag.name;

            if(ACTIONS.equals( _name ))
            {
                for(Node action = (Node) child.getFirstChild(); action!=null; action = (Node) action.nextSibling)
                {
                    if(action.type!=NodeType.ELEMENT)
                        continue;
                    
                    ElementNode actionTag = (ElementNode) action;
                    if(!ACTION.equals(actionTag.name))
                        continue;
                    
                    OtmlAction actionHandler = new OtmlAction(actionTag); 
                    this.actions.add(actionHandler);
                }
            }
            else if(PARAMETERS.equals(_name))
            {
            	for(Node param = (Node) child.getFirstChild(); param!=null; param = (Node) param.nextSibling)
                {
                    if(param.type!=NodeType.ELEMENT)
                        continue;
                    if(!PARAMETER.equals(((ElementNode) param).name))
                        continue;
                    
                    ActionParameter param_ = new ActionParameter((ElementNode) param);
                    this.parameters.add(param_);
                }
            }
            else if(handleChild(_name, childTag))
            	continue;
        }
        
        // A component without an id gets selfgen@ plus the static counter, shared by every
        // instance, so the first two such components become selfgen@0 and selfgen@1.
        if(this.id == null)
        {
            this.id = SELFGEN_ID_PREFIX+idCount;
            idCount++;
        }
        onPostBuild();
    }
    

    public void onPostBuild()
    {
    }

    public void onPreBuild()
    {
    }

    /**
     * Called by init; the base class resolves only this component's own parameters.
     */
    public void handleFormerParameters(OtmlParameterResolver inflater)
    {
    	handleFormerParametersSingle(inflater);
    }
    
    public void handleFormerParametersSingle(OtmlParameterResolver inflater)
    {
		// After a pass that produced only final values nothing is redone; otherwise the Bundle is
		// started again and every parameter is resolved anew.
		if (formerParamsHandled)
			return;
		this.resolvedFormerParameters = new Bundle();

		boolean formerHandled=true;
    	if(this.parameters!=null)
    	{
	        for(ActionParameter param : this.parameters)
	        {
                OtmlActivity otmlActivity = getOtmlActivity();
                ActionCondition condition = param.condition;
                // A parameter with no condition always applies; a conditional one is resolved only
                // when its condition evaluates true for this component's activity.
                if (condition == null || condition.evaluate(otmlActivity, this))
                {
	        		try
		            {
	        			// A null result is skipped without affecting completion; a non-final
	        			// result is kept out of the Bundle and leaves formerParamsHandled false,
	        			// so a later call retries it.
	        			OtmlResolvedParameter resolved = inflater.resolveParameter(param, false, this);
	        			if (resolved!=null)
	        			{
			                if(resolved.isFinal)
			                {
			                	String key = resolved.name;
				                this.resolvedFormerParameters.putString(key, resolved.value);
			                }
			                else
			                	formerHandled=false;
	        			}
		            }
		        	catch (OtmlValidationException e)
		            {
		        		// A validation failure is rethrown unchecked and aborts the whole pass.
		        		throw new RuntimeException(e.getMessage(),e);
		            }
                }
	        }
    	}
    	// Resolver-level parameters addressed to this component are added on top, and any
    	// non-final one among them also leaves the pass incomplete.
    	if (inflater.parameters!=null)
    		formerHandled&=resolveAdditionalParams(inflater);
    	this.resolvedFormerParameters.size();

    	this.formerParamsHandled=formerHandled;
		// Runs even when the pass is incomplete, so subclasses can receive a partial Bundle that a
		// later pass replaces.
		handleParameters(inflater, this.resolvedFormerParameters,false);
    }
    

	/**
	 * Scans the resolver's parameter Bundle for keys of the form id.name aimed at this component:
	 * "header.title" is used only by the component with id header and stored as title, while
	 * "title" or "a.b.c" is ignored because the split must give exactly two parts. Returns false
	 * if any matching value resolves to a non-final result.
	 */
	private boolean resolveAdditionalParams(OtmlParameterResolver inflater)
	{
		boolean toRet=true;
    	for (String fqParamName : inflater.parameters.keySet())
    	{
			ArrayList<String> parQualified = MobileTokenService.split(fqParamName,'.');
			if (parQualified.size()!=2)
				continue;
			String id=parQualified.get(0);
			String parName=parQualified.get(1);
			if (!getId().equals(id))
			{
				continue;
			}
			try
            {
	            String str = inflater.parameters.getString(fqParamName);
				// The raw value is wrapped in a throwaway ActionParameter so the resolver can
				// evaluate it; the result is stored under parName, not under the wrapper's name.
				OtmlResolvedParameter val = inflater.resolveParameter(new ActionParameter("foo",str,null,null), false, this);
	            if (val!=null)
	            {
			        if(val.isFinal)
			        {
			        	resolvedFormerParameters.putString(parName, val.value);
			        }
			        else
			        	toRet=false;
	            }
            }
        	catch (OtmlValidationException e)
            {
        		throw new RuntimeException(e.getMessage(),e);
            }
    	}
		return toRet;
	}
    
    /**
     * Return the {@link OtmlActivity} running this component
     * @return Parent OtmlActivity
     */
    public OtmlActivity getOtmlActivity()
    {
    	return inflater.activity;
    }
    
    /**
     * When an external data source reference is resolved at runtime,
     * an {@link DynamicResolvedData} is attached to all OtmlParameters (and actions)
     * that depend on external data.
     * @param dynamicResolvedData
     */
    public void pushResolvedDataSource(DynamicResolvedData dynamicResolvedData)
    {
        // Needs the lists created by build or the copy constructor. Every own parameter and every
        // action parameter gets the data source attached, and action conditions are bound to it so
        // they can evaluate against runtime data.
        for(ActionParameter param : this.parameters)
        {
        	param.attachComponent(dynamicResolvedData);
        }
        for (OtmlAction action : this.actions)
        {
        	ActionCondition cond=action.condition;
        	if (cond!=null)
        	{
        		cond.bind(dynamicResolvedData);
        	}
        	if (action.parameters!=null)
	        	for (ActionParameter param : action.parameters)
	        	{
	        		param.attachComponent(dynamicResolvedData);
	        	}
        }
    }

    public final void init(OtmlParameterResolver params, DynamicResolvedData dynamicResolvedData)
    {
    	// The resolver is required because getOtmlActivity and all parameter resolution read it.
    	if (params==null)
    		throw new RuntimeException("Inflater can't be null");
    	// Order matters: the resolver is stored first so conditions can reach the activity, the
    	// data source is bound before anything is resolved, and actions are configured last.
    	setInflater(params);
    	if (dynamicResolvedData!=null)
    		pushResolvedDataSource(dynamicResolvedData);
    	handleFormerParameters(params);
    	int itCount=0;
    	// Drains the resolver's queue of pending components, giving each one another resolution
    	// pass with this resolver; if the queue keeps refilling, the loop still stops after 101
    	// polls.
    	LinkedList<OtmlComponent> pc = params.pendingComponents;
    	while(!pc.isEmpty())
    	{
    		OtmlComponent poll = pc.poll();
    		poll.handleFormerParametersSingle(params);
    		itCount++;
    		if (itCount>100)
    			break;
    	}
    	configureActions(params);
    	
    }

	/**
	 * For each action, the first otml_handling parameter whose condition holds (checked with a
	 * null component) is resolved and kept as the action's trigger; once one matches, later
	 * otml_handling parameters are not examined. Each action's parameters list must be non-null
	 * here.
	 */
	public void configureActions(OtmlParameterResolver params)
	{
        if (getActions()!=null)
            for (OtmlAction action:getActions())
            {
                for (ActionParameter p : action.parameters)
                {
                    if (p.name.equals("otml_handling"))
                    {
                        OtmlActivity activity = params.activity;
                        ActionCondition condition = p.condition;
                        if (condition == null || condition.evaluate(activity, null))
                        {
                            OtmlResolvedParameter trigger;
                            try
                            {
                                trigger = params.resolveParameter(p,false, null);
                            }
                            catch (OtmlValidationException e)
                            {
                                throw new RuntimeException(e);
                            }
                            action.trigger = trigger;
                            break;
                        }
                    }
                }
            }
        
	}

    /**
     * Runs the named trigger with the resolver stored by init.
     */
    @Override
	public final void manageTrigger(String triggerName) 
    {
        executeTrigger(getInflater(),triggerName);
    }

    /**
     * Copy constructor for OtmlComponent.
     * Actions and parameters are cloned into new lists.
     * @param toClone
     */
    public OtmlComponent(OtmlComponent toClone)
    {
        // The source must have been built, since its lists are read directly. The resolver,
        // stateChanged and formerParamsHandled are not copied, so the copy starts with no
        // resolver, a pending first sync and unresolved parameters.
        this.id = toClone.id;
        this.validFor = toClone.validFor;
        
        this.actions = new ArrayList<OtmlAction>(toClone.actions.size());
        for (OtmlAction action : toClone.actions)
        {
			this.actions.add(action.clone());
        }
        this.parameters = new ArrayList<ActionParameter>(toClone.parameters.size());
        for (ActionParameter param : toClone.parameters)
        {
            this.parameters.add(param.clone());
        }
    }
    
    public OtmlComponent()
	{
	}

	/**
	 * Hook called after the matching actions ran; executedSomething is true when at least one
	 * action matched the trigger.
	 */
	public void postExecuteTrigger(OtmlParameterResolver parameterResolver, String trigger, boolean executedSomething)
	{
	}

	public List<OtmlAction> getActions()
    {
        return this.actions;
    }
    
    /**
     * Base parametrization value getter for an OtmlComponent.
     * It does only handle the id parametrization field. 
     * @param variableName The String containing the parametrization token
     * @return
     */
    public String getParametrizationValue(String variableName)
    {
    	// Returns null for a self-generated id, so callers never receive a selfgen@ value.
    	if ("id".equals(variableName))
    		return getRealId();
    	return null;
    }
    
    /**
     * Returns the declared ID for this component.
     * @return
     */
    public String getId()
    {
        return this.id;
    }

    public void setId(String id)
    {
        // Validation runs only in debug mode; otherwise any string is accepted.
        assertIdIsValid(id);
    	this.id=id;
    }

    public String toShortString()
    {
        return getId()+"/"+getClass().getSimpleName();
    }
    
    @Override
    public OtmlComponent clone()
    {
    	return this;
    }
    
    public List<ActionParameter> getParameters()
    {
    	return this.parameters;
    }
    
    /**
     * Allows only ASCII letters, digits and underscores, and also the empty string because *
     * permits zero characters; in debug mode a null id makes matches throw NullPointerException.
     */
    private static final String VALID_ID_REGEXP = "^[a-zA-Z0-9\\_]*$";
    private void assertIdIsValid(String id)
	{
		if (OtmlApplication.isDebugMode())
		{
			if (!id.matches(VALID_ID_REGEXP))
			{
				throw new IllegalArgumentException("Invalid component id: ["+id+"]");
			}
		}
	}

	public final void handleParameters(OtmlParameterResolver inflater, Bundle params)
    {
    	handleParameters(inflater, params,true);
    }
    
	/**
	 * The flag is cleared before each pass, so a setOtmlParametersChanged call made during
	 * onSyncComponentParameters causes one more pass; for example one change inside the first pass
	 * gives two passes in total. A sync hook that sets the flag on every pass keeps the loop from
	 * ending.
	 */
	public final void syncParametersOnComponent(boolean force)
    {
		if (force)
			stateChanged=true;
		while (stateChanged )
		{
			stateChanged=false;
			inStateSync=true;
			onSyncComponentParameters();
			inStateSync=false;
		}
    }

	/**
	 * Sync component and sub component recursively
	 * 
	 * @param force
	 */
	public void syncParametersOnComponentTree(boolean force)
	{
		// The base class has no child components, so syncing the tree is the same as syncing this
		// component.
		syncParametersOnComponent(force);
	}

	/**
     * Default attribute keys handler for OtmlComponent.
     * Handles the base fields 'id' and 'valid_for', other keys go to handleMapAttribute.
     * @param attributes
     */
    private void handleAttributes(Map<String, String> attributes)
    {
        if(attributes==null)
            return;
        for(Map.Entry<String, String> attrNode : attributes.entrySet())
        {
            String key = attrNode.getKey();
            String attrValue = attrNode.getValue();
            
            if(ID.equals(key))
            {
            	// The id is stored before it is checked, so in debug mode an invalid id aborts
            	// build with IllegalArgumentException.
            	this.id = attrValue;
            	assertIdIsValid(attrValue);
            }
            else if(VALID_FOR.equals(key))
            {
            	this.validFor = attrValue;
            }
            else
                handleMapAttribute(key, attrValue);
        }
    }

	public final void setOtmlParametersChanged()
	{
		this.stateChanged=true;
	}

	public final boolean isOtmlParametersChanged()
	{
		return this.stateChanged;
	}

	/**
	 * Component specific trigger handling, called before the actions bound to the trigger run.
	 * 
	 * @param inflater
	 * @param trigger
	 */
	public void executeTrigger_(OtmlParameterResolver inflater, String trigger)
	{
	}

	/**
	 * Syncs parameters, runs the component trigger handling and the actions bound
	 * to the trigger, then syncs parameters again.
	 * 
	 * @param inflater
	 * @param trigger
	 */
	private final void executeTriggerNow(OtmlParameterResolver inflater, String trigger)
	{
        // Pending parameter changes are applied before the hook and the actions run, and the
        // second sync applies any changes they make before returning. Actions run in list order,
        // and only those whose triggerName equals the trigger exactly.
        this.syncParametersOnComponentTree(false);
    	executeTrigger_(inflater, trigger);
    	int actioncount=0;
        if (this.getActions()!=null)
            for (OtmlAction action : this.getActions())
                if (action.triggerName.equals(trigger))
                {
                	actioncount++;
                	action.runWithComponent(inflater, this);
                }
    	// actioncount>0 tells the hook whether any action matched this trigger.
    	postExecuteTrigger(inflater, trigger, actioncount>0);
        this.syncParametersOnComponentTree(false);
	}

	public final void executeTrigger(OtmlParameterResolver inflater, String trigger)
    {
        executeTriggerNow(inflater,trigger);
    }

    /**
	 * Subclasses can implement extra logic to handle other possible HTML attributes. 
	 * @param attrName
	 * @param attrValue
	 */
	public void handleMapAttribute(String attrName, String attrValue)
	{
	};

	/**
	 * Handle a specific kind of child (identified by the tag name).  
	 * return true if the child has been handled, false otherwise.
	 */
	public boolean handleChild(String tag, ElementNode child)
	{
		return false;
	}

	public void handleParameters_(OtmlParameterResolver inflater, Bundle params)
	{
	}

	public void onSyncComponentParameters()
	{
		
	}
	
	public final void handleParameters(OtmlParameterResolver inflater, Bundle params,boolean syncComp)
    {
    	// Subclass parameter handling runs first, then the optional sync applies whatever it
    	// marked as changed.
    	handleParameters_(inflater,params);
        if (syncComp)
        {
        	syncParametersOnComponentTree(false);
        }
    }

	public OtmlParameterResolver getInflater()
	{
		return inflater;
	}
	
	public void setInflater(OtmlParameterResolver inflater)
	{
		this.inflater = inflater;
	}

	public void onActivityDestroy()
	{
		
	}
	public void onActivityStart()
	{
		
	}
	public void onActivityCreate(Bundle savedInstanceState)
	{
		
	}
	public void onActivityStop()
	{
		
	}
	public void onActivityPause()
	{
		
	}
	public void onActivityResume()
	{
		
	}
	public void onActivitySaveInstanceState(Bundle outState)
	{
		
	}
	public void onActivityLowMemory()
	{
		
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		// native_phonebook (10099): the picked phone number is written into this delegate as the
		// contact picker's action result (10101) is
		if (requestCode == 10099)
			com.lorrinor.otml.SharedInstances.instance.handleActivityResult(getOtmlActivity(), getId(), requestCode, resultCode, data);
	}

	public boolean isFormerParamsHandlingCompleted()
	{
		return formerParamsHandled;
	}

	public String getRealId()
	{
		// Assumes build has set an id; ids built from the selfgen@ prefix give null.
		if (!id.startsWith(SELFGEN_ID_PREFIX))
			return id;
		return null;
	}

	public String getValidFor()
	{
		return validFor;
	}

	/**
	 * Pairs an int value with the word used for it in markup; toString shows both, for example
	 * Visibility [name=collapsed, value=8].
	 */
	public enum Visibility {
		VISIBLE(0, "visible"),
		INVISIBLE(4, "invisible"),
		COLLAPSE(8, "collapsed");
		private final String name;
		private final int value;
		Visibility(int value, String name) {
			this.name = name;
			this.value = value;
		}

		public final String getName() {
			return this.name;
		}

		public final int getValue() {
			return this.value;
		}

		@Override
		public final String toString() {
			return "Visibility [name=" + this.name + ", value=" + this.value + "]";
		}
	}
}
