/*
 * Looks up select options by id, or by a letter condition that must match exactly one option.
 */
package com.taldalor.eams.nopaper.service.imp;

import com.taldalor.eams.nopaper.model.location.SelectOptionRepository;
import com.taldalor.eams.nopaper.model.question.SelectOption;
import com.taldalor.eams.nopaper.service.OptionService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OptionServiceImp implements OptionService {

    @Autowired
    private SelectOptionRepository selectOptionRespository;

    @Override
    public SelectOption findById(long id) {
        return selectOptionRespository.findById(id);
    }

    @Override
    public SelectOption findByLetter(String letter) {
        // The letter string is handed unchanged to findAll as its condition.
        List<SelectOption> optionsList = selectOptionRespository
                .findAll(letter);
        SelectOption option = null;
        // Zero matches and more than one match both give null, so only a single match is returned.
        if (optionsList.size() == 1) {
            option = optionsList.get(0);
        }
        return option;
    }

}
