/*
 * Maps single-letter department and industry codes to localization keys, localized display text
 * and onboarding icons, and maps localized text back to codes. Department and industry codes reuse
 * the same letters, so each kind keeps its own lists and maps. The static methods either read the
 * code constants directly or go through the shared instance from helper(). That instance fills
 * each code-to-key and code-to-icon map on first use and reuses it afterwards. The two Other codes
 * appear in no list or map, so their display text can only come from a custom value the caller
 * supplies.
 */
package com.lorvotor.controls;

import java.util.ArrayList;
import java.util.HashMap;

class EMUserHelper {
	
	// MARK: Static Constants
    public static String departmentAccounting = "a";
    /**
     * The department codes are plain static String fields compared by value, and the letters do
     * not follow the declaration order: departmentSelfEmployed is "k" and departmentOther is "j".
     */
    public static String departmentConsulting = "b";
    public static String departmentManagement = "c";
    public static String departmentHR = "d";
    public static String departmentIT = "e";
    public static String departmentMarketing = "f";
    public static String departmentOperations = "g";
    public static String departmentCreative = "h";
    public static String departmentSales = "i";
    public static String departmentSelfEmployed = "k";
    public static String departmentOther = "j";
    public static String departmentCommunications = "l";
    public static String departmentCustomerService = "m";
    public static String departmentFinance = "n";
    public static String departmentProduct = "o";
    public static String departmentProjectManagement = "p";
    
    /**
     * Industry codes reuse the department letters. A code such as "a" therefore means Accounting
     * or Construction and Real Estate depending on which lookup receives it.
     */
    public static String industryConstructionAndRealEstate = "a";
    public static String industryEducation = "b";
    public static String industryFinanceAndBanking = "c";
    public static String industryGovernment = "d";
    public static String industryHealthcareAndMedical = "e";
    public static String industryTechnology = "f";
    public static String industryManufacturing = "g";
    public static String industryMarketingAndAdvertisement = "h";
    public static String industryMediaAndEntertainment = "i";
    public static String industryRetail = "j";
    public static String industryOther = "m";
    public static String industryInsurance = "n";
    public static String industryProfessionalServices = "p";
    public static String industryTravelAndHospitality = "k";
    public static String industryTelecommunication = "l";    
    public static String industryNonProfit = "o";
    
    // MARK: Public Class Functions
    public static ArrayList supportedIndustries() {
		// A new list is built on every call, so a caller's changes never reach other callers. It
		// holds fifteen codes, leaves out industryOther, and is ordered by industry name rather
		// than by letter.
		ArrayList supportedIndustries = new ArrayList();
        
        supportedIndustries.add(EMUserHelper.industryConstructionAndRealEstate);
        supportedIndustries.add(EMUserHelper.industryEducation);
        supportedIndustries.add(EMUserHelper.industryFinanceAndBanking);
        supportedIndustries.add(EMUserHelper.industryGovernment);
        supportedIndustries.add(EMUserHelper.industryHealthcareAndMedical);
        supportedIndustries.add(EMUserHelper.industryInsurance);
        supportedIndustries.add(EMUserHelper.industryManufacturing);
        supportedIndustries.add(EMUserHelper.industryMarketingAndAdvertisement);
        supportedIndustries.add(EMUserHelper.industryMediaAndEntertainment);
		supportedIndustries.add(EMUserHelper.industryNonProfit);
        supportedIndustries.add(EMUserHelper.industryProfessionalServices);
        supportedIndustries.add(EMUserHelper.industryRetail);
        supportedIndustries.add(EMUserHelper.industryTechnology);
        supportedIndustries.add(EMUserHelper.industryTelecommunication);
        supportedIndustries.add(EMUserHelper.industryTravelAndHospitality);
        
        return supportedIndustries;
    }
    
    /**
     * This list is also built fresh on each call. It holds fifteen department codes without
     * departmentOther, in an order that follows neither the letters nor strict name order, since
     * Management comes before HR.
     */
    public static ArrayList supportedDepartments() {
        ArrayList supportedDepartments = new ArrayList();
        
        supportedDepartments.add(EMUserHelper.departmentAccounting);
        supportedDepartments.add(EMUserHelper.departmentCommunications);
        supportedDepartments.add(EMUserHelper.departmentConsulting);
        supportedDepartments.add(EMUserHelper.departmentCreative);
        supportedDepartments.add(EMUserHelper.departmentCustomerService);
        supportedDepartments.add(EMUserHelper.departmentFinance);
        supportedDepartments.add(EMUserHelper.departmentManagement);
        supportedDepartments.add(EMUserHelper.departmentHR);
        supportedDepartments.add(EMUserHelper.departmentIT);
        supportedDepartments.add(EMUserHelper.departmentMarketing);
        supportedDepartments.add(EMUserHelper.departmentOperations);
        supportedDepartments.add(EMUserHelper.departmentProduct);
        supportedDepartments.add(EMUserHelper.departmentProjectManagement);
        supportedDepartments.add(EMUserHelper.departmentSales);
        supportedDepartments.add(EMUserHelper.departmentSelfEmployed);
        
        return supportedDepartments;
    }
    
    /**
     * Shared instance that helper() creates on its first call and returns on every later call. The
     * instance lookup methods below depend on the maps it builds lazily.
     */
    static EMUserHelper _helper;
    
    public static EMUserHelper helper()
    {
        if (_helper == null)
        {
            _helper = new EMUserHelper();
        }
        
        return _helper;
    }

	/**
	 * Code-to-localization-key maps and code-to-icon maps. Each stays null until the matching
	 * ensure method runs, and an ensure method only assigns a map while it is still null.
	 */
	HashMap _industries;
	HashMap _departments;
	HashMap _iconsIndustries;
	HashMap _iconsDepartments;

    /**
     * Needs neither the maps nor the shared instance. A non-empty department code gains a leading
     * tilde, so "b" becomes "~b"; null and the empty string both become the empty string.
     */
    public static String getStoredDepartmentValue(String department)
    {
        if (!CPStringUtility.isNullOrEmpty(department))
        {
			department = "~" + department;
		}
		else
		{
			department = "";
		}

        return department;
    }
    
    /**
     * Fills _industries once with the fifteen supported codes, each mapped to its localization
     * key. industryOther gets no entry, so its key lookup ends in null.
     */
    private void ensureIndustries()
    {
        if (_industries == null)
        {
            _industries = new HashMap();
            
            _industries.put(industryConstructionAndRealEstate, EMLocalizationKeys.industryConstructionAndRealEstate);
            _industries.put(industryEducation, EMLocalizationKeys.industryEducation);
            _industries.put(industryFinanceAndBanking, EMLocalizationKeys.industryFinanceAndBanking);
            _industries.put(industryGovernment, EMLocalizationKeys.industryGovernment);
            _industries.put(industryHealthcareAndMedical, EMLocalizationKeys.industryHealthcareAndMedical);
            _industries.put(industryInsurance, EMLocalizationKeys.industryInsurance);
            _industries.put(industryManufacturing, EMLocalizationKeys.industryManufacturing);
            _industries.put(industryMarketingAndAdvertisement, EMLocalizationKeys.industryMarketingAndAdvertisement);
            _industries.put(industryMediaAndEntertainment, EMLocalizationKeys.industryMediaAndEntertainment);
            _industries.put(industryNonProfit, EMLocalizationKeys.industryNonProfit);
            _industries.put(industryProfessionalServices, EMLocalizationKeys.industryProfessionalServices);
            _industries.put(industryRetail, EMLocalizationKeys.industryRetail);
            _industries.put(industryTechnology, EMLocalizationKeys.industryTechnology);
            _industries.put(industryTelecommunication, EMLocalizationKeys.industryTelecommunication);
            _industries.put(industryTravelAndHospitality, EMLocalizationKeys.industryTravelAndHospitality);
        }
    }
    
    /**
     * Follows the same pattern for departments: fifteen entries and none for departmentOther.
     */
    private void ensureDepartments()
    {
        if (_departments == null)
        {
            _departments = new HashMap();
            
            _departments.put(departmentAccounting, EMLocalizationKeys.departmentAccounting);
            _departments.put(departmentCommunications, EMLocalizationKeys.departmentCommunications);
            _departments.put(departmentConsulting, EMLocalizationKeys.departmentConsulting);
            _departments.put(departmentCreative, EMLocalizationKeys.departmentCreative);
            _departments.put(departmentCustomerService, EMLocalizationKeys.departmentCustomerService);
            _departments.put(departmentFinance, EMLocalizationKeys.departmentFinance);
            _departments.put(departmentManagement, EMLocalizationKeys.departmentManagement);
            _departments.put(departmentHR, EMLocalizationKeys.departmentHR);
            _departments.put(departmentIT, EMLocalizationKeys.departmentIT);
            _departments.put(departmentMarketing, EMLocalizationKeys.departmentMarketing);
            _departments.put(departmentOperations, EMLocalizationKeys.departmentOperations);
            _departments.put(departmentProduct, EMLocalizationKeys.departmentProduct);
            _departments.put(departmentProjectManagement, EMLocalizationKeys.departmentProjectManagement);
            _departments.put(departmentSales, EMLocalizationKeys.departmentSales);
            _departments.put(departmentSelfEmployed, EMLocalizationKeys.departmentSelfEmployed);
        }
    }

	/**
	 * A call from either icon getter prepares both icon maps. EMIcons.icons() is called again for
	 * every entry put into a map.
	 */
	private void ensureIcons()
    {
        if (_iconsIndustries == null)
        {
			_iconsIndustries = new HashMap();

			_iconsIndustries.put(industryConstructionAndRealEstate, EMIcons.icons().getOnboardingIndustryConstructionAndRealEstateIcon());
			_iconsIndustries.put(industryEducation, EMIcons.icons().getOnboardingIndustryEducationIcon());
			_iconsIndustries.put(industryFinanceAndBanking, EMIcons.icons().getOnboardingIndustryFinanceAndBankingIcon());
			_iconsIndustries.put(industryGovernment, EMIcons.icons().getOnboardingIndustryGovernmentIcon());
			_iconsIndustries.put(industryHealthcareAndMedical, EMIcons.icons().getOnboardingIndustryHealthcareAndMedicalIcon());
			_iconsIndustries.put(industryInsurance, EMIcons.icons().getOnboardingIndustryInsuranceIcon());
			_iconsIndustries.put(industryManufacturing, EMIcons.icons().getOnboardingIndustryManufacturingIcon());
			_iconsIndustries.put(industryMarketingAndAdvertisement, EMIcons.icons().getOnboardingIndustryMarketingAndAdvertisementIcon());
			_iconsIndustries.put(industryMediaAndEntertainment, EMIcons.icons().getOnboardingIndustryMediaAndEntertainmentIcon());
			_iconsIndustries.put(industryNonProfit, EMIcons.icons().getOnboardingIndustryNonProfitIcon());
			_iconsIndustries.put(industryProfessionalServices, EMIcons.icons().getOnboardingIndustryProfessionalServicesIcon());
			_iconsIndustries.put(industryRetail, EMIcons.icons().getOnboardingIndustryRetailIcon());
			_iconsIndustries.put(industryTechnology, EMIcons.icons().getOnboardingIndustryTechnologyIcon());
			_iconsIndustries.put(industryTelecommunication, EMIcons.icons().getOnboardingIndustryTelecommunicationIcon());
			_iconsIndustries.put(industryTravelAndHospitality, EMIcons.icons().getOnboardingIndustryTravelAndHospitalityIcon());
        }

        // This null check is separate from the industry one, so each icon map is filled once no
        // matter which getter ran first.
        if (_iconsDepartments == null)
        {
			_iconsDepartments = new HashMap();

			_iconsDepartments.put(departmentAccounting, EMIcons.icons().getOnboardingDepartmentAccountingIcon());
			_iconsDepartments.put(departmentCommunications, EMIcons.icons().getOnboardingDepartmentCommunicationsIcon());
			_iconsDepartments.put(departmentConsulting, EMIcons.icons().getOnboardingDepartmentConsultingIcon());
			_iconsDepartments.put(departmentCreative, EMIcons.icons().getOnboardingDepartmentCreativeIcon());
			_iconsDepartments.put(departmentCustomerService, EMIcons.icons().getOnboardingDepartmentCustomerServiceIcon());
			_iconsDepartments.put(departmentFinance, EMIcons.icons().getOnboardingDepartmentFinanceIcon());
			_iconsDepartments.put(departmentManagement, EMIcons.icons().getOnboardingDepartmentManagementIcon());
			_iconsDepartments.put(departmentHR, EMIcons.icons().getOnboardingDepartmentHumanResourcesIcon());
			_iconsDepartments.put(departmentIT, EMIcons.icons().getOnboardingDepartmentITIcon());
			_iconsDepartments.put(departmentMarketing, EMIcons.icons().getOnboardingDepartmentMarketingIcon());
			_iconsDepartments.put(departmentOperations, EMIcons.icons().getOnboardingDepartmentOperationsIcon());
			_iconsDepartments.put(departmentProduct, EMIcons.icons().getOnboardingDepartmentProductIcon());
			_iconsDepartments.put(departmentProjectManagement, EMIcons.icons().getOnboardingDepartmentProjectManagementIcon());
			_iconsDepartments.put(departmentSales, EMIcons.icons().getOnboardingDepartmentSalesIcon());
			_iconsDepartments.put(departmentSelfEmployed, EMIcons.icons().getOnboardingDepartmentSelfEmployedIcon());
		}
    }
    
    /**
     * Returns the localization key for a department code. It returns null for departmentOther and
     * for any code not in the map.
     */
    public String getDepartmentLocalizationKey(String departmentId)
    {
        ensureDepartments();
        
        if (NativeDictionaryUtility.containsKey(_departments, departmentId))
        {
            return (String)_departments.get(departmentId);
        }
        
        return null;
    }
    
    /**
     * Picks the text to show for a department. For the Other code with a non-empty custom value,
     * the custom text is returned unchanged; otherwise the code's localization key is localized.
     */
    public static String getFriendlyDepartment(String department, String customDepartment)
    {
        String departmentValue = "";
        
		if(CPStringUtility.areStringsEqual(department, departmentOther) && !CPStringUtility.isNullOrEmpty(customDepartment))
		{
            departmentValue = customDepartment;
        }
		else
		{
            // Example: ("j", "Legal") returns "Legal", ("j", "") finds no key and returns "", and
            // ("b", "Legal") ignores the custom text and returns the localized Consulting label.
            // The static method reaches the instance lookup through helper().
            String departmentKey = EMUserHelper.helper().getDepartmentLocalizationKey(department);
            
            // A null key leaves the default empty string, so an unknown code displays as "" and
            // null is never localized.
            if (!CPStringUtility.isNullOrEmpty(departmentKey))
            {
                departmentValue = NativeEMLocalizeUtil.localize(departmentKey);
            }
        }
        
        return departmentValue;
    }
    
    /**
     * Reverse lookup from display text to code. The value is compared with each department's label
     * in the current localization, the first match wins, and null is returned when nothing
     * matches.
     */
    public static String resolveDepartmentKeyFromValueForMigration(String departmentValue)
    {
        String departmentKey = null;

		// Only ten departments are tested: Accounting, Consulting, Management, HR, IT, Marketing,
		// Operations, Creative, Sales and SelfEmployed. A value equal to the Communications,
		// Customer Service, Finance, Product or Project Management label returns null, as does any
		// text that differs from all ten current-language labels.
		if(CPStringUtility.areStringsEqual(departmentValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.departmentAccounting)))
		{
            departmentKey = EMUserHelper.departmentAccounting;
        }
		else
		{
            // Each later branch runs only when every earlier label differed. If two labels
            // localize to the same text, the earlier department in this chain is returned.
            if(CPStringUtility.areStringsEqual(departmentValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.departmentConsulting)))
			{
                departmentKey = EMUserHelper.departmentConsulting;
            }
			else
			{
                if(CPStringUtility.areStringsEqual(departmentValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.departmentManagement)))
				{
                    departmentKey = EMUserHelper.departmentManagement;
                }
				else
				{
                    if(CPStringUtility.areStringsEqual(departmentValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.departmentHR)))
					{
                        departmentKey = EMUserHelper.departmentHR;
                    }
					else
					{
                        if(CPStringUtility.areStringsEqual(departmentValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.departmentIT)))
						{
                            departmentKey = EMUserHelper.departmentIT;
                        }
						else
						{
                            if(CPStringUtility.areStringsEqual(departmentValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.departmentMarketing)))
							{
                                departmentKey = EMUserHelper.departmentMarketing;
                            }
							else
							{
                                if(CPStringUtility.areStringsEqual(departmentValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.departmentOperations)))
								{
                                    departmentKey = EMUserHelper.departmentOperations;
                                }
								else
								{
                                    if(CPStringUtility.areStringsEqual(departmentValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.departmentCreative)))
									{
                                        departmentKey = EMUserHelper.departmentCreative;
                                    }
									else
									{
                                        if(CPStringUtility.areStringsEqual(departmentValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.departmentSales)))
										{
                                            departmentKey = EMUserHelper.departmentSales;
                                        }
										else
										{
                                            if(CPStringUtility.areStringsEqual(departmentValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.departmentSelfEmployed)))
											{
                                                departmentKey = EMUserHelper.departmentSelfEmployed;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return departmentKey;
    }
    
    /**
     * Industry counterpart of getDepartmentLocalizationKey. It builds the map on first use and
     * returns null for industryOther or any code not in the map.
     */
    public String getIndustryLocalizationKey(String industryId)
    {
        ensureIndustries();
        
        if (NativeDictionaryUtility.containsKey(_industries, industryId))
        {
            return (String)_industries.get(industryId);
        }
        
        return null;
    }
    
    /**
     * Mirrors getFriendlyDepartment. Custom text wins only for industryOther with a non-empty
     * custom value; otherwise the result is the code's localized label, or "" when the code has no
     * key.
     */
    public static String getFriendlyIndustry(String industry, String customIndustry)
    {
        String industryValue = "";
        
		if(CPStringUtility.areStringsEqual(industry, industryOther) && !CPStringUtility.isNullOrEmpty(customIndustry))
		{
            industryValue = customIndustry;
        }
		else
		{
            String industryKey = EMUserHelper.helper().getIndustryLocalizationKey(industry);
            
            if (!CPStringUtility.isNullOrEmpty(industryKey))
            {
                industryValue = NativeEMLocalizeUtil.localize(industryKey);
            }
        }

        return industryValue;
    }
    
    /**
     * Compares industry display text with twelve localized labels in turn, and the first match
     * wins. Insurance, Non-Profit and Professional Services are not tested, so their labels give
     * null, like any text that matches nothing.
     */
    public static String resolveIndustryKeyFromValueForMigration(String industryValue)
    {
        String industryKey = null;

		if(CPStringUtility.areStringsEqual(industryValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.industryConstructionAndRealEstate)))
		{
            industryKey = EMUserHelper.industryConstructionAndRealEstate;                
        }
		else
		{
            if(CPStringUtility.areStringsEqual(industryValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.industryEducation)))
			{
                industryKey = EMUserHelper.industryEducation;
            }
			else
			{
                if(CPStringUtility.areStringsEqual(industryValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.industryFinanceAndBanking)))
				{
                    industryKey = EMUserHelper.industryFinanceAndBanking;
                }
				else
				{
                    if(CPStringUtility.areStringsEqual(industryValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.industryGovernment)))
					{
                        industryKey = EMUserHelper.industryGovernment;
                    }
					else
					{
                        if(CPStringUtility.areStringsEqual(industryValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.industryHealthcareAndMedical)))
						{
                            industryKey = EMUserHelper.industryHealthcareAndMedical;
                        }
						else
						{
                            // The test order here follows the letter codes (Technology is "f").
                            // The order only matters when two labels localize to identical text.
                            if(CPStringUtility.areStringsEqual(industryValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.industryTechnology)))
							{
                                industryKey = EMUserHelper.industryTechnology;
                            }
							else
							{
                                if(CPStringUtility.areStringsEqual(industryValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.industryManufacturing)))
								{
                                    industryKey = EMUserHelper.industryManufacturing;
                                }
								else
								{
                                    if(CPStringUtility.areStringsEqual(industryValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.industryMarketingAndAdvertisement)))
									{
                                        industryKey = EMUserHelper.industryMarketingAndAdvertisement;
                                    }
									else
									{
                                        if(CPStringUtility.areStringsEqual(industryValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.industryMediaAndEntertainment)))
										{
                                            industryKey = EMUserHelper.industryMediaAndEntertainment;
                                        }
										else
										{
                                            if(CPStringUtility.areStringsEqual(industryValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.industryRetail)))
											{
                                                industryKey = EMUserHelper.industryRetail;
                                            }
											else
											{
                                                if(CPStringUtility.areStringsEqual(industryValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.industryTravelAndHospitality)))
												{
                                                    industryKey = EMUserHelper.industryTravelAndHospitality;
                                                }
												else
												{
                                                    if(CPStringUtility.areStringsEqual(industryValue, NativeEMLocalizeUtil.localize(EMLocalizationKeys.industryTelecommunication)))
													{
                                                        industryKey = EMUserHelper.industryTelecommunication;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return industryKey;
    }
    
    /**
     * Returns the icon for an industry code, or null for industryOther and unknown codes. The
     * first call to either icon getter builds both icon maps.
     */
    public PathIcon getIndustryIcon(String industryId)
    {
        ensureIcons();
        
        if (NativeDictionaryUtility.containsKey(_iconsIndustries, industryId))
        {
            return (PathIcon)_iconsIndustries.get(industryId);
        }
        
        return null;
    }
    
    /**
     * Department counterpart: returns null for departmentOther and for unknown codes.
     */
    public PathIcon getDepartmentIcon(String departmentId)
    {
        ensureIcons();
        
        if (NativeDictionaryUtility.containsKey(_iconsDepartments, departmentId))
        {
            return (PathIcon)_iconsDepartments.get(departmentId);
        }
        
        return null;
    }

	
}
